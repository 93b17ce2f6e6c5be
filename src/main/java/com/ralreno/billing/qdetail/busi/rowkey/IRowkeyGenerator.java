package com.ralreno.billing.qdetail.busi.rowkey;

import java.util.List;
import java.util.Map;

/**
 * Builds HBase scan ranges; the result holds one START_ROW/STOP_ROW map per key layout the queried
 * range touches.
 */
public interface IRowkeyGenerator {
	
	/**
	 * 根据合账号码、出账日期、查询起始时间、查询结束时间生成用于hbase顺序查询的rowkey
	 * @param payNo 帐号码（合账帐号码）
	 * @param billCycle 出账日期
	 * @param queryStartTime 查询起始时间
	 * @param queryEndTime 查询结束时间
	 * @param sysType 系统类型
	 * @return
	 */
	public List<Map<String, String>> createRowkeys(String payNo, int billCycle, String queryStartTime, 
			String queryEndTime, String sysType);

}
