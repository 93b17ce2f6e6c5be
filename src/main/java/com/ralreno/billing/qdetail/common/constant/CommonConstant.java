/*
 * String constants shared by the detail-query code. They cover the padding characters for row
 * keys, the package prefix for decode classes, the default map file and condition values, and the
 * one-character flags for whether a package is the last one. They also hold the names of the
 * billing configuration types.
 */
package com.ralreno.billing.qdetail.common.constant;

public class CommonConstant {

	//rowKey的补位前缀
	public static final String ROW_KEY_APPEND_START = "0";
	
	//rowKey的补位后缀
	public static final String ROW_KEY_APPEND_END = "G";
	
	//转换后的decode过程类的包名
	public static final String DETAILDECODE_PACKAGE = "com.ralreno.billing.qdetail.busi.decode.";
	
	//默认的文件名
	public static final String MAP_FILE_DEFAULT = "X";
	
	//默认的查询条件
	public static final String MAP_COND_DEFAULT = "0";
	
	public static final String MAP_COND_DMDB = "1";

	//不是最后一个包
	public static final String LAST_PKG_FALSE = "0";
	
	//已经是最后一个包
	public static final String LAST_PKG_TRUE = "1";
	
	//ETC账单类型
	public static final String ALTCFG_TYPE_ETC = "ETC";
	
	//根据MAP文件查询类型
	public static final String ALTCFG_TYPE_MAP = "MAP";
	
	//根据关键字查询类型
	public static final String ALTCFG_TYPE_KEY = "KEY";
	
	
}
