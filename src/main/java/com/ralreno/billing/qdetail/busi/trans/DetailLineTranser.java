/*
 * Splits a stored detail line into fields and joins reply lines, using separators read from
 * QDetailProperties once when the class loads.
 */
package com.ralreno.billing.qdetail.busi.trans;

import com.ralreno.billing.qdetail.server.QDetailProperties;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DetailLineTranser implements IDetailLineTranser {

	private static String retSepStr = QDetailProperties.getConfigByMap("DETAIL_RET_FIELD_SEP");//返回用语分割的字符
	private static String fieldSepStr = QDetailProperties.getConfigByMap("DETAIL_FIELD_SEP");	//hbase存储用分割字符串
	
	@Override
	public String[] trans(String line) {		
		// Adjacent separators yield empty fields, so field positions stay fixed.
		return StringUtils.splitByWholeSeparatorPreserveAllTokens(line, fieldSepStr);
	}

	@Override
	public String deTrans(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		// Every line, the last one included, is followed by retSepStr; an empty list gives an
		// empty string.
		for(String line:lines){
			sb.append(line);
			sb.append(retSepStr);
		}
		return sb.toString();
	}

}
