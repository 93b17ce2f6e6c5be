/*
 * Row predicates evaluated with PolishNotation: filter tests a raw split line against a version's
 * filter expressions, and having tests a grouped row against the sub-system's having expressions,
 * both given the request's condition values.
 */
package com.ralreno.billing.qdetail.busi;

import com.ralreno.billing.effectty.support.PolishNotation;
import com.ralreno.billing.qdetail.busi.config.SubSystemConfig;
import com.ralreno.billing.qdetail.busi.config.SubSystemParserConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 详单过滤类
 */
public class DetailLineFilter {
	
	private static Logger logger = LoggerFactory.getLogger(DetailLineFilter.class);
	
	/**
	 * 针对每行详单进行过滤
	 */
	public static boolean filter(String[] lines, List<String> request, SubSystemConfig config){
		//过滤器组成
		List<String> filters = config.getSubSystemFilters();
		
		// A new evaluator is built per line; filter does no empty check of its own, and
		// DetailParser calls it only when filters exist.
		PolishNotation polishNotation = new PolishNotation();
		//过滤
		return polishNotation.match(lines, request, filters);
	}
	
	/**
	 * 对分组聚合后的数据进行再次过滤
	 * @param linelist
	 * @param request
	 * @param config
	 * @return
	 */
	public static boolean having(List<String> linelist, List<String> request, SubSystemParserConfig config) {
		
		List<String> havings = config.getSubSystemHavings();
		
		// Null or empty havings accept every grouped row.
		if (havings != null && havings.size() > 0) {
			PolishNotation polishNotation = new PolishNotation();
			return polishNotation.match(linelist, request, havings);
		} else 
			return true;
	}
}
