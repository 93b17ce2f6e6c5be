/*
 * Netty inbound handler for the text form of the detail query. A request string "END" closes the
 * channel. Any other string is parsed into NDetailRequestData, and DetailDeal fetches its detail
 * lines. The lines are written as response strings in packages of DETAIL_MAX_PERPKG lines, encoded
 * in the charset the request names. When there are no lines, a single header-only package is sent
 * instead. In every case the reply ends with a line "end", and the request is written to the
 * access log.
 */
package com.ralreno.billing.qdetail.server;

import com.ralreno.billing.effectty.log.AccessLogger;
import com.ralreno.billing.effectty.log.AccessLoggerImpl;
import com.ralreno.billing.effectty.support.SystemClock;
import com.ralreno.billing.qdetail.busi.DetailDeal;
import com.ralreno.billing.qdetail.busi.IDetailDeal;
import com.ralreno.billing.qdetail.common.constant.CommonConstant;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;
import com.ralreno.billing.qdetail.protocol.NDetailResponseData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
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
public class ServerChannelHandler extends ChannelInboundHandlerAdapter {
	private static org.slf4j.Logger LOGGER = LoggerFactory.getLogger(ServerChannelHandler.class);
    private static AccessLogger accessLogger = new AccessLoggerImpl(Logger.getLogger(ServerChannelHandler.class));
    /**
     * The JVM's file.encoding property. When the request asks for the same charset, the responses
     * are encoded with String.getBytes() and no charset name.
     */
    private static String jvmEncode = System.getProperty("file.encoding"); 

    /**
     * 异常处理方法，简单打印异常堆栈信息
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) 
            throws Exception {
        cause.printStackTrace();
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
            String reqmsg = (String) msg;
            LOGGER.debug("reqmsg="+reqmsg);
            //结束标志 
            if (reqmsg.equals("END")) {	
            	LOGGER.debug("end reqmsg="+reqmsg);
                ctx.close();
            } else {
            	long begin = SystemClock.now();
    	        IDetailDeal detailDeal = new DetailDeal();
    	        //封装请求数据
    	        NDetailRequestData nDetailRequestData = new NDetailRequestData(reqmsg);
    	        String reqEncode = nDetailRequestData.getEncoding();
    	        LOGGER.debug("encoding = " + reqEncode);
    	        
    	        List<String> detailLines = detailDeal.getDetailInfo(nDetailRequestData);
    	        int lineCount = detailLines.size();
    	        NDetailResponseData responseData = null;
            // With zero lines the for loop below would send nothing at all, so the else branch
            // sends one package flagged last, holding only the header.
            if (lineCount > 0) {
                final int pkgMaxLines = Integer.parseInt(QDetailProperties.getConfigByMap("DETAIL_MAX_PERPKG")); //每次发送的行数
    			// For example, 25 lines with a maximum of 10 gives packages 0-9 and 10-19 marked
    			// "0", and 20-24 marked "1".
    			for (int fromIndex = 0; fromIndex < lineCount; fromIndex += pkgMaxLines) {
    				if (fromIndex + pkgMaxLines < lineCount) {
    					responseData = new NDetailResponseData(detailLines.subList(fromIndex, fromIndex + pkgMaxLines));
    					responseData.setFinished(CommonConstant.LAST_PKG_FALSE);
    				} else {
    					responseData = new NDetailResponseData(detailLines.subList(fromIndex, lineCount));
    					responseData.setFinished(CommonConstant.LAST_PKG_TRUE);
    				}
    				responseData.setEncoding(reqEncode);
    				String resp = responseData.getResponseString();
					LOGGER.debug("resp="+resp);

    				ByteBuf bodyBuffer = null;
					if (jvmEncode.equalsIgnoreCase(reqEncode)) {
						bodyBuffer = Unpooled.copiedBuffer(resp.getBytes());
					} else{
						// An encoding name that the JVM does not know makes getBytes throw
						// UnsupportedEncodingException, and the channel is then closed through
						// exceptionCaught.
						bodyBuffer = Unpooled.copiedBuffer(resp.getBytes(nDetailRequestData.getEncoding()));
					}
					ctx.writeAndFlush(bodyBuffer);
    			}
            } else {
            	LOGGER.debug("======无详单记录，只返回协议头===="); 
            	responseData = new NDetailResponseData(detailLines);
            	responseData.setFinished(CommonConstant.LAST_PKG_TRUE);
				responseData.setEncoding(reqEncode);
				// Only this header-only reply gets a line separator appended here, so it ends with
				// a line break before the end marker.
				String resp = responseData.getResponseString() + System.lineSeparator();
				LOGGER.debug("resp="+resp);

				ByteBuf bodyBuffer = null;
				if (jvmEncode.equalsIgnoreCase(reqEncode)) {
					bodyBuffer = Unpooled.copiedBuffer(resp.getBytes());
				} else{
					bodyBuffer = Unpooled.copiedBuffer(resp.getBytes(nDetailRequestData.getEncoding()));
				}
				ctx.writeAndFlush(bodyBuffer);    
            }
            
            //返回结果以end结尾，标志结束
            StringBuilder endString = new StringBuilder();
            // The "end" line follows every reply, and it is encoded with the platform default
            // charset, not the request's encoding.
            endString.append("end").append(System.lineSeparator());
            LOGGER.debug("endStr="+endString);
            ByteBuf endBuffer = Unpooled.copiedBuffer(endString.toString().getBytes());
			ctx.writeAndFlush(endBuffer);  
            
    	        long end = SystemClock.now();
    	        // Unlike the protobuf handler, this log entry records the raw request string as it
    	        // was received.
    	        accessLogger.access("[ " + nDetailRequestData.getDetailCode() + " ], takes:[ "
                        + (end - begin) + " ] ms, records:[ " + lineCount + " ] && "
                        + ctx.channel().remoteAddress().toString()
                        .substring(1) + "==>[" + reqmsg + "]");
            }
    }

    
}
