/*
 * Command-line client that runs the same detail query as the plain-text client but takes no
 * charset argument and receives the result as a list of lines. main parses four required arguments
 * plus optional comma-separated conditions and calls getDetailList. getDetailList fixes the
 * encoding to "utf8", builds an NDetailRequestData and calls queryProtoDetail on the shared
 * DetailClient instance. main times the call, logs an access line, writes each line to
 * "<outdatapath>/<phone>.TXT", then logs the client's per-node counters.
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailProtobufClientStartup {

	private static org.slf4j.Logger logger = LoggerFactory.getLogger(DetailProtobufClientStartup.class);
	private static AccessLogger accessLogger = new AccessLoggerImpl(Logger.getLogger(DetailProtobufClientStartup.class));
	
	public static void main(String[] args){
		// Four arguments are required here, because the charset is fixed inside getDetailList.
		if(args.length < 4){
			System.out.println("usage: DetailProtobufClientStartup [phoneno] [detailcode] [begintime] [endtime] [options]");
			System.exit(-1);
		}
		
		//查询电话
		String phoneNo = args[0];
		String detailCode = args[1];
		//开始时间
		String beginTime = args[2];
		//结束时间
		String endTime = args[3];
		//查询其他条件
		String[] others = null;
		String options = "";
		// The fifth argument is optional; an empty value leaves others null, so the request
		// carries no conditions.
		if(args.length > 4) {
			options = args[4];
			if(options != null && options.length() > 0) {
				others = options.split("\\,");
			}
		}

		long t1 = SystemClock.now();

		List<String> detail = getDetailList(phoneNo, detailCode, beginTime, endTime, others);
		long t2 = SystemClock.now();
		logger.info("DetailProtobufClientStartup 请求返回数据总耗时："+ (t2- t1) +" ms");

		StringBuffer sb = new StringBuffer();
		sb.append(phoneNo);
		sb.append(",");
		sb.append(detailCode);
		sb.append(",");
		sb.append(beginTime);
		sb.append(",");
		sb.append(endTime);
		sb.append(",");
		sb.append(options);
		accessLogger.access("[" +sb.toString() + "]==> takes " + (t2 - t1) +" ms");

		FileWriter fw = null;
		try {
			String outFile = ClientProperties.getConfigByMap("outdatapath") + "/" + phoneNo + ".TXT";
			// The file is overwritten, and every line, including the last one, is followed by the
			// platform line separator.
			fw = new FileWriter(outFile, false);
			for (String line : detail) {
				fw.write(line);
				fw.write(System.lineSeparator());
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (fw != null) {
				// A failure on close is caught separately, so it is printed rather than thrown out
				// of main.
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		ConcurrentHashMap<Node, Long> countNode = DetailClient.getInstance().getCountNode();
		for(Node node : countNode.keySet()){
			logger.debug("Node:" + node.getFullString() + ", count:"+countNode.get(node));
		}
	}

	/**
	 * 查询详单数据，使用utf8 编码
	 *
	 * @param phoneNo 查询电话号码
	 * @param detailCode 详单代码
	 * @param beginTime 查询时间段的开始时间
	 * @param endTime 查询时间段的结束时间
	 * @param reqArr 查询的其他条件
	 * @return 返回查询结果
	 */
	private static List<String> getDetailList(String phoneNo, String detailCode,
						String beginTime, String endTime,
						String ... reqArr) {
		// This name goes into the request's encoding field and is padded to eight characters in
		// the header, giving "0000utf8".
		String encode = "utf8";
		NDetailRequestData clientReqData = new NDetailRequestData(phoneNo,
				beginTime,
				endTime,
				detailCode,
				encode,
				6000,
				reqArr);
		logger.debug("args="+Arrays.toString(reqArr));

		// Unlike the plain-text client, the reply comes back already split into lines.
		List<String> result = DetailClient.getInstance().queryProtoDetail(clientReqData);
		logger.debug("返回客户端详单：" + result);
		return result;
	}
}
