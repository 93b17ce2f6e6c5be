/*
 * Holds the settings for one subsystem: its type, the selected field indexes, a filter expression
 * with its parsed token list, a field group, having strings and a map of Groovy select entries.
 * Setting the filter string is the one place that derives state. It runs the expression through
 * PolishNotation and stores the result in subSystemFilters, which the separate list setter can
 * also overwrite.
 */
package com.ralreno.billing.qdetail.busi.config;

import com.ralreno.billing.effectty.support.PolishNotation;
import com.ralreno.billing.qdetail.busi.domain.FieldGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SubSystemParserConfig {
	
	/**
	 * 子系统类型
	 */
	private String subSystemType;
	/**
	 * 子系统查询字段
	 */
	private List<Integer> subSystemFieldSelectList = new ArrayList<Integer>();
	/**
	 * 子系统过滤表达式字符串
	 */
	private String subSystemFilter;
	
	/**
	 * Parsed form of subSystemFilter, and it starts empty. Both setSubSystemFilter and
	 * setSubSystemFilters replace it, so whichever runs last decides its content.
	 */
	private List<String> subSystemFilters = new ArrayList<String>();
	/**
	 * 子系统聚合表达式
	 */
	private FieldGroup subSystemGroup;
	
	private List<String> subSystemHavings = new ArrayList<String>();
	/**
	 * 子系统groovy代码转换序号
	 */
	private ConcurrentHashMap<Integer,String> subSystemGroovySelect;
	
	public SubSystemParserConfig() {
		
	}
	public String getSubSystemType() {
		return subSystemType;
	}
	public void setSubSystemType(String subSystemType) {
		this.subSystemType = subSystemType;
	}
	public void setSubSystemFilters(List<String> subSystemFilters) {
		this.subSystemFilters = subSystemFilters;
	}
	/**
	 * 子系统聚合表达式
	 */
	public FieldGroup getSubSystemGroup() {
		return subSystemGroup;
	}
	public void setSubSystemGroup(FieldGroup subSystemGroup) {
		this.subSystemGroup = subSystemGroup;
	}
	public List<Integer> getSubSystemFieldSelectList() {
		return subSystemFieldSelectList;
	}
	public void setSubSystemFieldSelectList(List<Integer> subSystemFieldSelectList) {
		this.subSystemFieldSelectList = subSystemFieldSelectList;
	}
	
	public String getSubSystemFilter() {
		return subSystemFilter;
	}
	/**
	 * Replacing the filter string also rebuilds subSystemFilters; a null or empty string sets an
	 * empty list.
	 */
	public void setSubSystemFilter(String subSystemFilter) {
		this.subSystemFilter = subSystemFilter;
		if(subSystemFilter != null && subSystemFilter.length() > 0){
			 PolishNotation polishNotation = new PolishNotation();

	            this.subSystemFilters =  polishNotation.parse(polishNotation.trans(this.subSystemFilter));
		}else{
			this.subSystemFilters = new ArrayList<String>();
		}

		
	}
	/**
	 * Returns the stored list itself, so any change a caller makes to it is seen by every other
	 * holder of this config.
	 */
	public List<String> getSubSystemFilters() {
		return subSystemFilters;
	}
	
	public List<String> getSubSystemHavings() {
		return subSystemHavings;
	}
	
	public void setSubSystemHavings(List<String> subSystemHavings) {
		this.subSystemHavings = subSystemHavings;
	}
	public ConcurrentHashMap<Integer, String> getSubSystemGroovySelect() {
		return subSystemGroovySelect;
	}
	public void setSubSystemGroovySelect(
			ConcurrentHashMap<Integer, String> subSystemGroovySelect) {
		this.subSystemGroovySelect = subSystemGroovySelect;
	}
	
	
}
