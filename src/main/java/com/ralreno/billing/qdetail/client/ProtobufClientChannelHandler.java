/*
 * Netty inbound handler for the protobuf query. It writes the request when the channel opens and
 * appends the detail lines of each DetailData message it reads. On the message whose header marks
 * the last package, it sends an END request and closes.
 */
package com.ralreno.billing.qdetail.client;

import com.ralreno.billing.qdetail.common.constant.CommonConstant;
import com.ralreno.billing.qdetail.protocol.DetailMsg;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtobufClientChannelHandler extends ChannelInboundHandlerAdapter {
	private static Logger LOGGER = LoggerFactory.getLogger(ProtobufClientChannelHandler.class);
	private NDetailRequestData reqMsg;
	private List<String> detailLines = new ArrayList<String>();


	/**
	 * 异常捕获
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		super.exceptionCaught(ctx, cause);
		ctx.close();
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// reqMsg must be set beforehand through setReqMsg.
		ctx.writeAndFlush(reqMsg.getReq());  //发送请求号码消息
	}
	
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		DetailMsg.DetailData data = (DetailMsg.DetailData) msg;
		detailLines.addAll(data.getBody().getDetailineList());
		// The header's finished value is compared as an int with LAST_PKG_TRUE parsed from its
		// string form; earlier messages only add lines.
		if (data.getHeader().getFinished() == Integer.parseInt(CommonConstant.LAST_PKG_TRUE)) {
			// This changes the caller's request object, which keeps the phone number END
			// afterwards.
			reqMsg.setPhoneNo("END");
			ctx.writeAndFlush(reqMsg.getReq());
			ctx.close();
		}
		ReferenceCountUtil.release(msg);
	}


	public NDetailRequestData getReqMsg() {
		return reqMsg;
	}


	public void setReqMsg(NDetailRequestData reqMsg) {
		this.reqMsg = reqMsg;
	}


	public List<String> getDetailLines() {
		return detailLines;
	}


	public void setDetailLines(List<String> detailLines) {
		this.detailLines = detailLines;
	}
}
