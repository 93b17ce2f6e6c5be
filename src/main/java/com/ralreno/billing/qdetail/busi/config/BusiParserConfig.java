/*
 * Plain holder for one business code's parse setup: a list of per-subsystem configs plus the sort,
 * grouping and display settings shared by that business. DetailParserMapCache.getEtcConfig builds
 * one for each ETC_CONF child node and caches it under that node name.
 */
package com.ralreno.billing.qdetail.busi.config;

import com.ralreno.billing.qdetail.busi.domain.FieldDisp;
import com.ralreno.billing.qdetail.busi.domain.FieldGroup;
import com.ralreno.billing.qdetail.busi.domain.FieldOrder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusiParserConfig {
	
	private static Logger logger = LoggerFactory.getLogger(BusiParserConfig.class);
	
	//业务
	private String busiNo;
	//子系统配置
	private List<SubSystemParserConfig> subSystemParserConfigs = new ArrayList<SubSystemParserConfig>();
	//排序配置
	private List<FieldOrder> subSystemOrders = new ArrayList<FieldOrder>();
	//汇总配置
	private FieldGroup subSystemGroup = null;
	//显示配置
	private FieldDisp subSystemDisp = null;
	
	
	public List<SubSystemParserConfig> getSubSystemParserConfigs() {
		return subSystemParserConfigs;
	}
	/**
	 * Stores the given list reference as is; getEtcConfig replaces the initial empty list this way
	 * even when no subsystem nodes were found.
	 */
	public void setSubSystemParserConfigs(
			List<SubSystemParserConfig> subSystemParserConfigs) {
		this.subSystemParserConfigs = subSystemParserConfigs;
	}
	public String getBusiNo() {
		return busiNo;
	}
	public void setBusiNo(String busiNo) {
		this.busiNo = busiNo;
	}
	/**
	 * Stays the initial empty list unless the business node has a sort_col child, and then holds
	 * exactly one FieldOrder.
	 */
	public List<FieldOrder> getSubSystemOrders() {
		return subSystemOrders;
	}
	public void setSubSystemOrders(List<FieldOrder> subSystemOrders) {
		this.subSystemOrders = subSystemOrders;
	}
	/**
	 * Null unless the business node has a group_by_info child, because getEtcConfig only calls the
	 * setter in that case.
	 */
	public FieldGroup getSubSystemGroup() {
		return subSystemGroup;
	}
	public void setSubSystemGroup(FieldGroup subSystemGroup) {
		this.subSystemGroup = subSystemGroup;
	}
	/**
	 * Null unless a display_format child exists, for the same reason as the group setting.
	 */
	public FieldDisp getSubSystemDisp() {
		return subSystemDisp;
	}
	public void setSubSystemDisp(FieldDisp subSystemDisp) {
		this.subSystemDisp = subSystemDisp;
	}
}
