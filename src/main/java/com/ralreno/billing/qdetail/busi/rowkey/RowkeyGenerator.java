/*
 * Turns a pay number, a bill cycle and a query window into HBase start and stop row keys for
 * ordered scans. createRowkeys first clips the query window to the bill-cycle month. It then
 * checks the window against the switch time DETAIL_ROW_ALT_TIME. A window wholly before that time
 * uses the old key layout with a 12-wide id field, and one wholly after uses the new 20-wide
 * layout. A window that spans the switch time is split into an old pair and a new pair, each a map
 * with START_ROW and STOP_ROW.
 */
package com.ralreno.billing.qdetail.busi.rowkey;

import com.ralreno.billing.qdetail.common.constant.CommonConstant;
import com.ralreno.billing.qdetail.common.util.DateUtils;
import com.ralreno.billing.qdetail.server.QDetailProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RowkeyGenerator implements IRowkeyGenerator {
	
	private static Logger log = LoggerFactory.getLogger(RowkeyGenerator.class);
	
	/**
	 * The old layout is the reversed id left-justified and space-padded to 12, then sysType, then
	 * eight time characters, then the start or end reserve marker. For example, 13900000000
	 * becomes 00000000931 plus one space. Time 20151201000000 gives substring(4) 1201000000, and
	 * %8.8s keeps 12010000, so the year is dropped. %-12s pads but never cuts, so an id longer
	 * than 12 makes a longer key.
	 */
	private  Map<String, String> createRowkeysBeforeAltDate(String svcId, String rowBeginTime, 
			String rowEndTime, String sysType){
		
		//拼装rowkey
		String reverseSvcId = new StringBuilder(svcId).reverse().toString();
		
		//起始rowkey
		StringBuilder startBuff = new StringBuilder();
		//SVC_ID   12
		startBuff.append(String.format("%-12s", reverseSvcId));
		//STD_TYPE 2 STD=1表示移动详单    STD=2表示固定电话详单
		startBuff.append(sysType);
		//TIME 8
		startBuff.append(String.format("%8.8s", rowBeginTime.substring(4)));
		//RESERVE 1
		startBuff.append(CommonConstant.ROW_KEY_APPEND_START);
		
		//结束rowkey
		StringBuilder endBuff = new StringBuilder();
		//SVC_ID   12
		endBuff.append(String.format("%-12s", reverseSvcId));
		//STD_TYPE 2 STD=1表示移动详单    STD=2表示固定电话详单
		endBuff.append(sysType);
		//TIME 8
		endBuff.append(String.format("%8.8s", rowEndTime.substring(4)));
		//RESERVE 1
		endBuff.append(CommonConstant.ROW_KEY_APPEND_END);
		
		// Both keys share the same padded id and sysType prefix, so every key between them has
		// that prefix and the scan covers one id and one type.
		Map<String, String> rowkeyMap = new HashMap<String, String>();
		MapUtils.safeAddToMap(rowkeyMap, "START_ROW", startBuff.toString());
		MapUtils.safeAddToMap(rowkeyMap, "STOP_ROW", endBuff.toString());
		
		return rowkeyMap;
	}
	
	/**
	 * Same as createRowkeysBeforeAltDate, except the reversed id field is padded to 20 characters.
	 */
	private Map<String, String> createRowkeysAfterAltDate(String svcId, String rowBeginTime, 
			String rowEndTime, String sysType){
		
		//拼装rowkey
		String reverseSvcId = new StringBuilder(svcId).reverse().toString();
		
		//起始rowkey
		StringBuilder startBuff = new StringBuilder();
		//SVC_ID   20
		startBuff.append(String.format("%-20s", reverseSvcId));
		//STD_TYPE 2 STD=1表示移动详单    STD=2表示固定电话详单
		startBuff.append(sysType);
		//TIME 8
		startBuff.append(String.format("%8.8s", rowBeginTime.substring(4)));
		//RESERVE 1
		startBuff.append(CommonConstant.ROW_KEY_APPEND_START);
		
		//结束rowkey
		StringBuilder endBuff = new StringBuilder();
		//SVC_ID   20
		endBuff.append(String.format("%-20s", reverseSvcId));
		//STD_TYPE 2 STD=1表示移动详单    STD=2表示固定电话详单
		endBuff.append(sysType);
		//TIME 8
		endBuff.append(String.format("%8.8s", rowEndTime.substring(4)));
		//RESERVE 1
		endBuff.append(CommonConstant.ROW_KEY_APPEND_END);
		
		Map<String, String> rowkeyMap = new HashMap<String, String>();
		MapUtils.safeAddToMap(rowkeyMap, "START_ROW", startBuff.toString());
		MapUtils.safeAddToMap(rowkeyMap, "STOP_ROW", endBuff.toString());
		
		return rowkeyMap;
	}

	@Override
	public List<Map<String, String>> createRowkeys(String payNo, int billCycle,
			String queryStartTime, String queryEndTime, String sysType) {

		//rowkey改版时间
		String rowkeyAltTime = QDetailProperties.getConfigByMap("DETAIL_ROW_ALT_TIME");
		// A date-only switch time in yyyyMMdd form is widened to 14 characters with 000000, so it
		// compares like the other full timestamps.
		if(rowkeyAltTime.length()==8){
			rowkeyAltTime += "000000";
		}
		
		//当月可用开始时间
		String billCycleBeginDate = String.format("%06d", billCycle)+"01000000";
		//当月可用结束时间
		String billCycleEndDate = String.format("%06d", billCycle)+DateUtils.getLastDayOfMonth(billCycle)+"235959";
		
		//rowkey开始时间、rowkey结束时间
		String rowkeyStartTime = null;
		String rowkeyStopTime = null;
		
		//根据查询起始时间、billCycle的起始时间 计算rowkey起始时间
		if(DateUtils.compare(queryStartTime, billCycleBeginDate, "yyyyMMdd")>=0){
			// The query start is kept when compare puts it at or after the cycle start; otherwise
			// the cycle start is used. For example, billCycle 201512 gives 20151201000000 through
			// %06d, so a query from 20151120000000 starts at 20151201000000.
			rowkeyStartTime = queryStartTime;
		}else{
			rowkeyStartTime = billCycleBeginDate;
		}
		
		//根据查询结束时间、billCycle的结束时间 计算rowkey结束时间
		if(DateUtils.compare(queryEndTime, billCycleEndDate, "yyyyMMdd")>=0){
			// The stop time is clipped the same way, to the cycle end built from
			// DateUtils.getLastDayOfMonth followed by 235959.
			rowkeyStopTime = billCycleEndDate;
		}else{
			rowkeyStopTime = queryEndTime;
		}

		//hbase查询rowkey list
		List<Map<String, String>> rowkeyList=new ArrayList<Map<String, String>>();
		// Exactly one branch runs and adds one or two maps, so the returned list is never empty.
		Map<String, String> rowkeyMap=null;
		//rowkeyStopTime < rowkeyAltTime
		if(DateUtils.compare(rowkeyAltTime, rowkeyStopTime, "yyyyMMdd")>0){
			
			//创建rowkey
			rowkeyMap = createRowkeysBeforeAltDate(payNo, rowkeyStartTime, rowkeyStopTime, sysType);
			rowkeyList.add(rowkeyMap);
		}else if(DateUtils.compare(rowkeyAltTime, rowkeyStartTime, "yyyyMMdd")<0){	//rowkeyStartTime > rowkeyAltTime 
			//创建rowkey
			rowkeyMap = createRowkeysAfterAltDate(payNo, rowkeyStartTime, rowkeyStopTime, sysType);
			rowkeyList.add(rowkeyMap);
		}else{  //rowkeyStartTime <= rowkeyAltTime <= rowkeyStopTime
			//创建新老两个rowkey
			if(DateUtils.compare(rowkeyStartTime, rowkeyAltTime, "yyyyMMdd")<0){
				//老rowkey
				rowkeyMap = createRowkeysBeforeAltDate(payNo, rowkeyStartTime, rowkeyAltTime, sysType);
				// The old pair is skipped when the window starts exactly at the switch time, which
				// leaves only the new pair.
				rowkeyList.add(rowkeyMap);
			}
			//新rowkey
			rowkeyMap = createRowkeysAfterAltDate(payNo, rowkeyAltTime, rowkeyStopTime, sysType);
			// The new pair starts at the switch time itself, so the old and new ranges meet there.
			rowkeyList.add(rowkeyMap);
		}
		log.debug(billCycle+"==> rowkeylist="+rowkeyList.toString());
		return rowkeyList;
	}
	
	
	/**
	 * Demo that builds and prints keys for each month value from 201512 to 201603 with the same
	 * query window, stepping the month with DateUtils.AddMonth.
	 */
	public static void main(String[] args) {
		String phoneno="13900000000";
		String queryBeg="20151201000000";
		String queryEnd="20160331235959";
		String sysType="vc";
		int beginMon = Integer.parseInt(queryBeg.substring(0, 6)); 
		int endMon = Integer.parseInt(queryEnd.substring(0, 6));
		RowkeyGenerator rowkeyGenerator = new RowkeyGenerator();
		for (int mon = beginMon; mon <= endMon; mon=DateUtils.AddMonth(mon, 1)) {
			List<Map<String, String>>list = rowkeyGenerator.createRowkeys(phoneno, mon, queryBeg, queryEnd, sysType);
			System.out.println(mon+"==> rowkeyList="+list.toString());
		}
		
	}
	

}
