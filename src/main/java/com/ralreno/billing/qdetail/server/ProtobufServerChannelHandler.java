/*
 * Netty inbound handler that answers protobuf DetailReq messages. A request whose phone number is
 * "END" closes the channel. Any other request is wrapped in NDetailRequestData and passed to a new
 * DetailDeal, which returns the detail lines. Those lines are written back in packages of
 * DETAIL_MAX_PERPKG lines, and only the final package is flagged as the last one. Each answered
 * request is then written to the access log with its time taken, line count, remote address and
 * request string.
 */
package com.ralreno.billing.qdetail.server;

import com.ralreno.billing.effectty.log.AccessLogger;
import com.ralreno.billing.effectty.log.AccessLoggerImpl;
import com.ralreno.billing.effectty.support.SystemClock;
import com.ralreno.billing.qdetail.busi.DetailDeal;
import com.ralreno.billing.qdetail.busi.IDetailDeal;
import com.ralreno.billing.qdetail.common.constant.CommonConstant;
import com.ralreno.billing.qdetail.protocol.DetailMsg;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;
import com.ralreno.billing.qdetail.protocol.NDetailResponseData;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.List;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 自定义处理类
 * 继承ChannelInboundHandlerAdapter类，并覆盖channelRead(...)和exceptionCaught(...)方法来自定义handler处理逻辑。
 *
 */
public class ProtobufServerChannelHandler extends ChannelInboundHandlerAdapter {
	private static org.slf4j.Logger LOGGER = LoggerFactory.getLogger(ProtobufServerChannelHandler.class);
    private static AccessLogger accessLogger = new AccessLoggerImpl(Logger.getLogger(ProtobufServerChannelHandler.class));

    /**
     * 异常处理方法，简单打印异常堆栈信息
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) 
            throws Exception {
        cause.printStackTrace();
        // Closing the channel ends the connection after any failure in the pipeline, including
        // exceptions thrown from channelRead.
        ctx.close();
    }

    /**
     * 
     * @param ctx   上下文对象
     * @param msg   消息体
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
            throws Exception {
    	
    		//接收数据
            DetailMsg.DetailReq reqmsg = (DetailMsg.DetailReq) msg;
            //结束标志
            if (reqmsg.getBody().getPhoneno().equals("END")) {
                // The client sends "END" as its phone number to finish the session, and it gets no
                // reply.
                ctx.close();
            } else {
            	long begin = SystemClock.now();
    	        IDetailDeal detailDeal = new DetailDeal();
    	        //封装请求数据
    	        NDetailRequestData nDetailRequestData = new NDetailRequestData(reqmsg);
    	    
    	        List<String> detailLines = detailDeal.getDetailInfo(nDetailRequestData);
    	        int lineCount = detailLines.size();
    	        NDetailResponseData responseData = null;
                // Parsed on every request. A missing or non-numeric value throws
                // NumberFormatException before anything is sent.
                final int pkgMaxLines = Integer.parseInt(QDetailProperties.getConfigByMap("DETAIL_MAX_PERPKG")); //每次发送的行数
                int fromIndex = 0;
    			// Lines go out in packages of pkgMaxLines. For example, 25 lines with a max of 10
    			// gives packages 0-9 and 10-19 marked "0", and 20-24 marked "1"; no line gives one
    			// empty package marked "1".
    			do {
    				// The test is strictly less-than, so when exactly pkgMaxLines lines remain
    				// they go out as the last package. For example, 20 lines with a maximum of 10
    				// gives 0-9 marked "0" and 10-19 marked "1".
    				if (fromIndex + pkgMaxLines < lineCount) {
    					responseData = new NDetailResponseData(detailLines.subList(fromIndex, fromIndex + pkgMaxLines));
    					responseData.setFinished(CommonConstant.LAST_PKG_FALSE);
    				} else {
    					responseData = new NDetailResponseData(detailLines.subList(fromIndex, lineCount));
    					responseData.setFinished(CommonConstant.LAST_PKG_TRUE);
    				}
    				LOGGER.debug("encoding = " + nDetailRequestData.getEncoding());
    				// Each package carries the encoding named in the request.
    				responseData.setEncoding(nDetailRequestData.getEncoding());
    				
                    ctx.writeAndFlush(responseData.getData());
                    // Once fromIndex reaches or passes lineCount the loop stops, so the package
                    // flagged last is always the final write.
                    fromIndex += pkgMaxLines;
                } while (fromIndex < lineCount);
    	        long end = SystemClock.now();
    	        // substring(1) drops the first character of the remote address text, which is the
    	        // "/" that InetSocketAddress puts before an address without a host name.
    	        accessLogger.access("[ " + nDetailRequestData.getDetailCode() + " ], takes:[ "
                        + (end - begin) + " ] ms, records:[ " + lineCount + " ] && "
                        + ctx.channel().remoteAddress().toString()
                        .substring(1) + "==>[" + nDetailRequestData.getRequestString() + "]");
            }
    }

    
}
