/*
 * Command-line client for one detail query. main reads the phone number, detail code, charset,
 * time range and optional comma-separated conditions, then calls getDetailList. getDetailList
 * wraps them in an NDetailRequestData and sends it through the shared DetailClient instance. main
 * times the call, writes an access-log line, and saves the returned text to a file named after the
 * phone number under the configured "outdatapath". It ends by logging the per-node counters held
 * by that same DetailClient instance.
 */
package com.ralreno.billing.qdetail.client.startup;

import com.ralreno.billing.effectty.cluster.Node;
import com.ralreno.billing.effectty.log.AccessLogger;
import com.ralreno.billing.effectty.log.AccessLoggerImpl;
import com.ralreno.billing.effectty.support.SystemClock;
import com.ralreno.billing.qdetail.client.ClientProperties;
import com.ralreno.billing.qdetail.client.DetailClient;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailClientStartup {

	private static org.slf4j.Logger logger = LoggerFactory.getLogger(DetailClientStartup.class);
	private static AccessLogger accessLogger = new AccessLoggerImpl(Logger.getLogger(DetailClientStartup.class));
	
	public static void main(String[] args) throws IOException {
		// Five positional arguments are required; with fewer it prints the usage line and exits
		// with -1 before any request is built.
		if(args.length < 5){
			System.out.println("usage: DetailClientStartup [phoneno] [detailcode] [encode] [begintime] [endtime] [options]");
			System.exit(-1);
		}
		
		
		//查询电话
		String phoneNo = args[0];
		String detailCode = args[1];
		String encode = args[2];
		//开始时间
		String beginTime = args[3];
		//结束时间
		String endTime = args[4];
		//查询其他条件
		String[] others = null;
		String options = "";
		// The sixth argument is optional: "a,b" becomes the conditions ["a","b"], while an absent
		// or empty value leaves others null, which NDetailRequestData treats as no conditions.
		if(args.length > 5) {
			options = args[5];
			if(options != null && options.length() > 0) {
				others = options.split("\\,");
			}
		}
		long t1 = SystemClock.now();
		String detail = getDetailList(phoneNo, detailCode, encode, beginTime, endTime, others);
		long t2 = SystemClock.now();
		logger.info("DetailClientStartup 请求返回数据总耗时："+ (t2- t1) +" ms");

		StringBuilder sb = new StringBuilder();
		sb.append(phoneNo);
		sb.append(",");
		sb.append(detailCode);
		sb.append(",");
		sb.append(beginTime);
		sb.append(",");
		sb.append(endTime);
		sb.append(",");
		sb.append(options);
		// The raw options string is logged as given, so an empty one still leaves a trailing comma
		// inside the brackets.
		accessLogger.access("[" +sb.toString() + "]==> takes " + (t2 - t1) +" ms");

		String outFile = ClientProperties.getConfigByMap("outdatapath") + "/" + phoneNo + ".TXT";
		FileWriter fw = null;
		try{
			// Passing false overwrites, so a second query for the same number replaces the earlier
			// file; write errors are only printed, and close runs only if the writer was opened.
			fw = new FileWriter(outFile, false);
			fw.write(detail);
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}finally {
			if(fw!=null)
				fw.close();
		}

		// Each counter is read from the live map, so the values reflect the moment each node is
		// visited.
		ConcurrentHashMap<Node, Long> countNode = DetailClient.getInstance().getCountNode();
		for(Node node : countNode.keySet()){
			logger.debug("Node:" + node.getFullString() + ", count:"+countNode.get(node));
		}
	}

	/**
	 * 查询详单数据
	 *
	 * @param phoneNo 查询电话号码
	 * @param detailCode 详单代码
	 * @param encode 字符集编码
	 * @param beginTime 查询时间段的开始时间
	 * @param endTime 查询时间段的结束时间
	 * @param reqArr 查询的其他条件
	 * @return 返回查询结果
	 * @throws UnsupportedEncodingException 不支持该charset 字符集编码
	 */
	private static String getDetailList(String phoneNo,
			String detailCode,
			String encode,
			String beginTime, String endTime,
			String ... reqArr) throws UnsupportedEncodingException 
	{
		// 6000 is the timeout; getCodeTime later multiplies it by 1000 when formatting.
		NDetailRequestData clientReqData = new NDetailRequestData(phoneNo,
				beginTime,
				endTime,
				detailCode,
				encode,
				6000,
				reqArr);


		logger.debug("reqmsg=" + clientReqData.getRequestString());

		String result = DetailClient.getInstance().queryDetail(clientReqData);

		logger.trace("返回客户端详单：" + result);
		try{
			// Logs the result size in bytes in the caller's charset; an unknown charset name is
			// caught and printed here, so the result is still returned.
			logger.debug(result.getBytes(encode).length + "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
