/*
 * Detail-query response that can be rendered as text or as a protobuf message. The text form is a
 * 66-character header followed by the detail lines. The protobuf form is a DetailData built from
 * the same lines. The finished flag starts as "not last" and is changed by the caller through
 * setFinished. The encoding sets how the body length is counted, so it should be set before either
 * header is built.
 */
package com.ralreno.billing.qdetail.protocol;

import com.ralreno.billing.qdetail.common.constant.CommonConstant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NDetailResponseData {

	private static Logger logger = LoggerFactory.getLogger(NDetailResponseData.class);

	private static final String MSG_FLAG = "`DC`";

	private static final String VER01 = "01";

	private static final String MSG_RESPONSE = "4";

	private static final String APP_ID = "500001";

	private static final int MSG_BEGIN = 1;
	private static final int MSG_END = 1 << 8;
	private static final int MSG_CONTINUE = 1 << 4;

	//clientId和userid暂时只能使用全0
	private static final String CLIENT_ID = "00000000";

	private static final String USER_ID = "00000000";

	private static final int RESP_FLAG = 15;

	private int _transNum = 0;

	private int _transId = 1;

	/**
	 * Starts as LAST_PKG_FALSE, so the header reports "not the last package" until setFinished
	 * changes it.
	 */
	private String finished = CommonConstant.LAST_PKG_FALSE;

	private String encoding = "GBK";

	private List<String> lines = new ArrayList<String>();

	/**
	 * Stores the caller's list itself, so later changes to that list show up in the body.
	 */
	public NDetailResponseData(List<String> lines){
		this.lines = lines;
	}

	public DetailMsg.DetailData getData(){
		return DetailMsg.DetailData.newBuilder()
				.setHeader(getDetailHeader())
				.setBody(getDetailBody())
				.build();
	}

	public DetailMsg.DetailHeader getDetailHeader(){
		return DetailMsg.DetailHeader.newBuilder()
				.setMsgflag(MSG_FLAG) //4
				.setVersion(VER01)   //2
				.setFinished(Integer.parseInt(finished)) //1
				.setMsgresponse(Integer.parseInt(MSG_RESPONSE)) //1
				.setBodylength(Integer.parseInt(getBodyLength())) //6
				.setAppid(Integer.parseInt(APP_ID)) //6
				.setTransid(this.getTransId()) //10
				.setTransnum(this.getTransNum()) //6
				.setResponseflag(RESP_FLAG) //6
				.setClientid(CLIENT_ID) //8
				.setUserid(USER_ID) //8
				.setEncoding(String.format("%8.8s", encoding).replace(" ", "0")) // encode
				.build();
	}

	/**
	 * 消息头
	 * @return
	 */
	public String getHeader() {

		StringBuilder buff = new StringBuilder();
		buff.append(MSG_FLAG); //4
		buff.append(VER01); //2
		buff.append(this.getFinished()); //1
		buff.append(MSG_RESPONSE); //1
		buff.append(this.getBodyLength()); //6
		buff.append(APP_ID); //6
		buff.append(this.getTransId()); //10
		buff.append(this.getTransNum()); //6
		buff.append(this.getResponseFlag()); //6
		buff.append(CLIENT_ID); //8
		buff.append(USER_ID); //8
		buff.append(String.format("%8.8s", encoding).replace(" ", "0")); // encode

		return buff.toString();
	}

	public DetailMsg.DetailDataBody getDetailBody(){

		return DetailMsg.DetailDataBody.newBuilder()
				.addAllDetailine(lines)
				.build();
	}



	/**
	 * 返回消息体
	 * @return
	 */
	public String getBody() {

		StringBuilder buff = new StringBuilder();
		int linelength = lines.size();
		int i = 0;
		for(String line : lines){
			buff.append(line);
			// i is always less than the size inside the loop, so every line, including the last,
			// gets a separator; ["a","b"] gives "a\nb\n" on a Unix platform.
			if(i < linelength){
				buff.append(System.lineSeparator());
			}

			i++;
		}
		return buff.toString();
	}

	/**
	 * 返回消息体按编码计算的字节长度
	 * @return
	 */
	public String getBodyLength() {

		String length = null;
		try {
			// Counts bytes in the configured encoding; an unsupported encoding throws.
			length = String.format("%06d", getBody().getBytes(this.getEncoding()).length);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("unsupported encoding " + this.getEncoding(), e);
		}

		return length;
	}

	/**
	 * 返回Header+Body
	 * @return
	 */
	public String getResponseString(){
		// The header's length field is computed from the same getBody output that is appended
		// after it.
		StringBuilder buff = new StringBuilder();
		buff.append(this.getHeader());
		buff.append(this.getBody());

		return buff.toString();

	}

	
	public String getTransId(){

		String transId = null;

		int i = 0;
		// Because i is 0, the id always formats the current _transId, starting as "0000000001".
		if (i > 0){
			_transNum = 0;
			_transId++;
		}
		transId = String.format("%010d", _transId);
		return transId;
	}

	public String getTransNum(){

		String transNumber = null;

		int i = 0;
		if (i > 0){
			_transNum++;
		}
		transNumber = String.format("%06d", _transNum);
		return transNumber;
	}

	public String getResponseFlag(){

		return String.format("%06d", RESP_FLAG);
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	public String getEncoding() {
		// Removes the leading zero padding of the 8-character form before the name is used as a
		// charset; zeros inside the name stay.
		return encoding.replaceFirst("^0+", "");
	}

	/**
	 * Accepts either a plain name or the zero-padded 8-character form; getEncoding strips the
	 * padding, and the header adds it back.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public static void main(String[] args) {
		System.out.println(0);
	}

}
