/*
 * Detail-query request that can be rendered as text or as a protobuf message. As text it is a
 * 66-character fixed-width header followed by a body of slash-separated fields. As protobuf it is
 * a DetailReq built from the same fields. It can be built from client arguments, copied from a
 * protobuf request, or parsed back from the text form. Both header builders take the body length
 * from getBody, so any field change is reflected the next time a header is built.
 */
package com.ralreno.billing.qdetail.protocol;

import com.ralreno.billing.qdetail.common.constant.CommonConstant;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NDetailRequestData {

	private static Logger logger = LoggerFactory.getLogger(NDetailRequestData.class);

	private static final String MSG_FLAG = "`DC`";

	private static final String VER01 = "01";

	private static final String MSG_REQUEST = "3";

	private static final String APP_ID = "500001";

	private static final int MSG_BEGIN = 1;
	private static final int MSG_END = 1 << 8;
	private static final int MSG_CONTINUE = 1 << 4;

	//clientId和userid暂时只能使用全0
	private static final String CLIENT_ID = "00000000";

	private static final String USER_ID = "00000000";

	private static final String PATH_SEP = "/";

	/**
	 * This value is written into the header as the six digits "000015".
	 */
	private static final int RESP_FLAG = 15;



	private String phoneNo;

	private String beginTime;
	private String endTime;

	private int timeout;

	private String detailCode; // interface code

	/**
	 * Defaults to GBK; the first constructor keeps this default when it is given a null or empty
	 * encoding.
	 */
	private String encoding = "GBK";

	/**
	 * The conditions keep their order and are joined with "^" as the last body field.
	 */
	private List<String> condition = new ArrayList<String>();

	private int _transNum = 0;

	private int _transId = 1;

	public NDetailRequestData(String phoneNo, String beginTime, String endTime, String detailCode, String encoding, int timeout,String ... args) {
		this.phoneNo = phoneNo;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.detailCode = detailCode;
		this.timeout = timeout;
		if(encoding != null && ! encoding.isEmpty())
			this.encoding = encoding;
		// A null varargs array leaves the condition list empty.
		if(args != null)
			for(String arg : args)
				condition.add(arg);
	}

	//携带Header
	public NDetailRequestData(DetailMsg.DetailReq req) {
		// The encoding is taken only if the header carries one, otherwise GBK stays; timeout is
		// not set here, so it remains 0.
		if(req.getHeader().hasEncoding()){
			this.encoding = req.getHeader().getEncoding();
		}
		DetailMsg.DetailReqBody body = req.getBody();
		this.phoneNo = body.getPhoneno();
		this.beginTime = body.getBegintime();
		this.endTime = body.getEndtime();
		this.detailCode = body.getDetailcode();
		this.condition = body.getConditionList();
	}

	//携带Header
	public NDetailRequestData(String reqString){
		// The header is 4+2+1+1+6+6+10+6+6+8+8+8 = 66 characters. For example, the body
		// "p/b/e/c/x^y" gives the phone number, begin time, end time, detail code and the
		// conditions ["x","y"].
		String reqHeader = reqString.substring(0, 66);
		String reqBody = reqString.substring(66);
		String[] fields = reqBody.split(PATH_SEP);
		// The last 8 header characters hold the encoding, left-padded with '0'; only the padding is
		// removed, so "0GB18030" gives "GB18030".
		this.encoding = reqHeader.substring(reqHeader.length()-8, reqHeader.length()).replaceFirst("^0+", "");
		logger.debug("encoding = " + this.encoding);
		this.phoneNo = fields[0];
		this.beginTime = fields[1];
		this.endTime = fields[2];
		this.detailCode = fields[3];
		// Any fields after the fifth are ignored, and a body with only four fields has no
		// conditions.
		if (fields.length > 4) {
			String condString = fields[4];
			String[] condArray = condString.split("\\^");
			for(String cond : condArray)
				this.condition.add(cond);
		}
	}

	public DetailMsg.DetailReq getReq() {
		return DetailMsg.DetailReq.newBuilder()
				.setHeader(getDetailHeader())
				.setBody(getDetailReqBody())
				.build();
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getDetailCode() {
		return detailCode;
	}

	public String getEncoding() {
		return encoding;
	}

	public List<String> getCondition() {
		return condition;
	}

	public String getCodeTime() {
		
		// %06d only pads and never truncates, so the default 6000 gives 6000000, which is seven
		// digits.
		String codeTime = String.format("%06d", timeout*1000);
		
		return codeTime;
	}
	
	public String getRequestString(){
		StringBuilder buff = new StringBuilder();
		// The header must describe this same body, because its length field is computed from
		// getBody.
		buff.append(this.getHeader());
		buff.append(this.getBody());

		return buff.toString();

	}


	public DetailMsg.DetailHeader getDetailHeader(){
		return DetailMsg.DetailHeader.newBuilder()
				.setMsgflag(MSG_FLAG) //4
				.setVersion(VER01)   //2
				.setFinished(Integer.parseInt(this.getFinished())) //1
				.setMsgresponse(Integer.parseInt(MSG_REQUEST)) //1
				.setBodylength(this.getBody().getBytes().length) //6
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
	 * 生成消息头
	 * 
	 * @return 消息包头
	 */
	public String getHeader() {

		StringBuilder buf = new StringBuilder();
		buf.append(MSG_FLAG); //4
		buf.append(VER01); //2
		buf.append(this.getFinished()); //1
		buf.append(MSG_REQUEST); //1
		// The length is written as six digits, for example a 25-byte body gives "000025".
		buf.append(this.getBodyLength()); //6
		buf.append(APP_ID); //6
		buf.append(this.getTransId()); //10
		buf.append(this.getTransNum()); //6
		buf.append(this.getResponseFlag()); //6
		buf.append(CLIENT_ID); //8
		buf.append(USER_ID); //8
		buf.append(String.format("%8.8s", encoding).replace(" ", "0")); // encode

		return buf.toString();
	}

	public DetailMsg.DetailReqBody getDetailReqBody(){
		return DetailMsg.DetailReqBody.newBuilder()
				.setPhoneno(phoneNo)
				.setBegintime(beginTime)
				.setEndtime(endTime)
				.setDetailcode(detailCode)
				.addAllCondition(condition)
				.build();
	}




	public String getBody(){
		int i =0;
		StringBuilder buf = new StringBuilder();
		buf.append(phoneNo);
		buf.append(PATH_SEP);
		buf.append(beginTime);
		buf.append(PATH_SEP);
		buf.append(endTime);
		buf.append(PATH_SEP);
		buf.append(detailCode);
		// With no conditions the body ends at the detail code with no trailing slash; ["a","b"]
		// adds "/a^b", with no separator after the last condition.
		if(condition.size() > 0) {
			buf.append(PATH_SEP);
			for (String cond : condition) {
				i++;
				buf.append(cond);
				if(i != condition.size())
					buf.append("^");
			}
		}

		return buf.toString();
	}
	

	public String getBodyLength(){
		
		// Counts the bytes the client sends (the platform charset, as ClientChannelHandler writes
		// them), not characters.
		String length = String.format("%06d", getBody().getBytes().length);
		
		return length;
	}

	public String getResponseFlag(){

		return String.format("%06d", RESP_FLAG);
	}



	public String getTransId(){

		String transId = null;

		int i = 0;
		// Because i is 0, the counters are not changed here, and the id formats as "0000000001".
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
		// For the same reason this always formats the current _transNum, which starts as "000000".
		if (i > 0){
			_transNum++;
		}
		transNumber = String.format("%06d", _transNum);
		return transNumber;
	}

	public String getFinished(){

		String finished = null;

		// MSG_END is 256, which is greater than 0, so this returns LAST_PKG_TRUE ("1").
		int i = MSG_END;
		if (i == 0){
			finished = CommonConstant.LAST_PKG_FALSE;
		}else if(i > 0){
			finished = CommonConstant.LAST_PKG_TRUE;
		}

		return finished;
	}

	public void setPhoneNo(String phoneNo){
		this.phoneNo = phoneNo;
	}

	public void setBeginTime(String beginTime){
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime){
		this.endTime = endTime;
	}

	public void setTimeout(int timeout){
		this.timeout = timeout;
	}

	public void setDetailCode(String detailCode){
		this.detailCode = detailCode;
	}

	public void setEncoding(String encoding){
		this.encoding = encoding;
	}

	/**
	 * The new list replaces the old one by reference, and later body or header calls read from it.
	 */
	public void setCondition(List<String> condition){
		this.condition = condition;
	}
}
