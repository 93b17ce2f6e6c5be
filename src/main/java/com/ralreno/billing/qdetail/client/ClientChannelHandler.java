/*
 * Netty inbound handler for the text query. When the channel opens it writes the request string,
 * then buffers each received line until a line equal to end arrives, at which point it answers END
 * and closes. The pipeline must hand it decoded String messages, since channelRead casts each one
 * to String.
 */
package com.ralreno.billing.qdetail.client;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientChannelHandler extends ChannelInboundHandlerAdapter {
	private static Logger LOGGER = LoggerFactory.getLogger(ClientChannelHandler.class);
	private String reqMsg;
	private StringBuilder detailInfo = new StringBuilder();

	
	/**
	 * Must be set before connecting, because channelActive reads it and fails on null.
	 */
	public void setReqMsg(String reqMsg) {
		this.reqMsg = reqMsg;
	}


	public String getRespMsg() {
		return detailInfo.toString();
	}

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
		ByteBuf byteBuf = Unpooled.buffer();
		// getBytes uses the platform default charset.
		byteBuf.writeBytes(reqMsg.getBytes());  //发送请求号码消息
		ctx.writeAndFlush(byteBuf);
	}
	
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		String line = (String) msg;
		LOGGER.debug("client receive : "+line);
		if (line.startsWith("`DC`")) {//用户回复，内部使用，外部无需关注
			// Lines tagged `DC` carry a 66-character prefix that is cut off before the end check
			// and buffering.
			line = line.substring(66);
		}
		if (line.equals("end")) { //客户端关闭连接
			String endStr = "END" + System.lineSeparator();
			ByteBuf end = Unpooled.copiedBuffer(endStr.getBytes()); //发送END指令
			ctx.writeAndFlush(end); //发送客户端已关闭指令
			ctx.close();//关闭连接
		}else {
			detailInfo.append(line);
			detailInfo.append(System.lineSeparator());
		}
		ReferenceCountUtil.release(msg);
	}
}
