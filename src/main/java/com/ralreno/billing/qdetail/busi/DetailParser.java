/*
 * Converts one version's raw search results into selected field lists. Each response string is
 * split into raw fields by the line transer and dropped if it fails the version's filters;
 * otherwise it is passed to DetailLineSelector.
 */
package com.ralreno.billing.qdetail.busi;

import com.ralreno.billing.qdetail.busi.config.SubSystemConfig;
import com.ralreno.billing.qdetail.busi.domain.DetailRequestData;
import com.ralreno.billing.qdetail.busi.trans.DetailLineTranserFactory;
import com.ralreno.billing.qdetail.busi.trans.IDetailLineTranser;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailParser {

	private static Logger log = LoggerFactory.getLogger(DetailParser.class);
	
	private IDetailLineTranser detailLineTranser = DetailLineTranserFactory.getDetailLineTranser();

	/**
	 * 每个版本,循环解析直接查询结果 
	 */
	public List<List<String>> parse(SubSystemConfig subConfig, List<String> respList) {
		DetailRequestData requestData = subConfig.getDetailRequestData();
		
		List<List<String>> outList = new ArrayList<List<String>>();
		for (String respstr : respList) {
			//直接输出到原始详单格式
			String[] lines = detailLineTranser.trans(respstr);
			
			//进行匹配
			//数据过滤,如果过滤器存在记录
			if (!subConfig.getSubSystemFilters().isEmpty()) {
				// Filters run only when some are configured, and with none every line is kept; the
				// request's condition values feed the filter expressions.
				if (!DetailLineFilter.filter(lines, requestData.getCondition(), subConfig)) 
					continue;
			} 
			
			//筛选器
			List<String> selectList = DetailLineSelector.select(lines, subConfig);
			//每条记录,都需要进行字段的选择
			
			outList.add(selectList);
		}
		
		// Output order follows respList, one field list per kept line.
		return outList;
	}
}
