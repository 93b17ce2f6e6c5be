/*
 * Fetches raw detail lines for one version window from HBase. Each month in the window gets its
 * own table and its own list of start/stop row key ranges, and all rows found are appended in
 * month order.
 */
package com.ralreno.billing.qdetail.busi;

import com.ralreno.billing.effectty.support.HBaseHelper;
import com.ralreno.billing.qdetail.busi.config.SubSystemConfig;
import com.ralreno.billing.qdetail.busi.domain.DetailRequestData;
import com.ralreno.billing.qdetail.busi.domain.KeyControlRecord;
import com.ralreno.billing.qdetail.busi.rowkey.IRowkeyGenerator;
import com.ralreno.billing.qdetail.busi.rowkey.RowkeyFactory;
import com.ralreno.billing.qdetail.common.util.DateUtils;
import com.ralreno.billing.qdetail.server.QDetailProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 生产rowkey，按月扫描
 */
public class DetailSearcher {

	private static IRowkeyGenerator rowkeyGenerator = RowkeyFactory.getRowkeyGenerator();
	
	/**
	 * 每版本检索数据
	 * @throws Exception 
	 */
	public static List<String> search(SubSystemConfig subConfig) throws Exception {
		KeyControlRecord controlRecord = subConfig.getKeyControl();
		
		
		DetailRequestData reqData = subConfig.getDetailRequestData();
		
		// The first six characters of each row time are parsed as a yyyyMM number, so both times
		// must start with year and month digits; a begin month after the end month is rejected
		// below.
		int beginMonth = Integer.parseInt(reqData.getRowStartTime().substring(0, 6));
		int endMonth = Integer.parseInt(reqData.getRowEndTime().substring(0, 6));
		
		List<String> outList = new ArrayList<String>();

		//检查起止时间
		if (beginMonth > endMonth) {
			throw new Exception("请求时间录入不正确...");
		}
		// Months advance through DateUtils.AddMonth rather than by plain integer increment.
		for (int ym = beginMonth; ym <= endMonth; ym = DateUtils.AddMonth(ym, 1)) {
			// Each month receives the whole row window along with the month itself, and the
			// generator builds that month's key ranges from them.
			List<Map<String,String>> rowkeyList = rowkeyGenerator.createRowkeys(reqData.getPhoneno(), ym, 
					reqData.getRowStartTime(), reqData.getRowEndTime(), reqData.getSysType());
			String tablename = getTableName(controlRecord, ym);

			for (Map<String, String> rowkeyMap : rowkeyList) {
				// Every map must carry START_ROW and STOP_ROW; the rows of all ranges are appended
				// in the generator's order.
				outList.addAll(HBaseHelper.findByIndex(tablename, rowkeyMap.get("START_ROW"), rowkeyMap.get("STOP_ROW"),500));
			}
		}

		return outList;
	}

	/**
	 * 根据查询月份配置信息,获取对应的表名
	 * @param controlRecord
	 * @param queryMonth
	 * @return
	 */
	private static String getTableName(KeyControlRecord controlRecord, int queryMonth) {
		// A null prefix or the prefix X falls back to the HBASE_TATBLE_PRE property; either way
		// the name is the prefix, an underscore and the yyyyMM month.
		String indexTable = null;
		if (controlRecord.getTablePre() != null && !controlRecord.getTablePre().equals("X")) {
			indexTable = controlRecord.getTablePre() +"_"+queryMonth;
		} else  
			indexTable = QDetailProperties.getConfigByMap("HBASE_TATBLE_PRE") +"_"+queryMonth;
		
		return indexTable;
	}
}
