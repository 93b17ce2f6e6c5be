package com.ralreno.billing.qdetail.busi.trans;

import java.util.List;

/**
 * Converts between the stored HBase detail strings and field arrays or response text.
 */
public interface IDetailLineTranser {
	
	/**
	 * 从hbase层读取数据后转换为详单数据为记录格式
	 * 	详单数据存储为column family=MSG, qualifier=是否排它字段， value=详单数据字符串
	 * 	此处return值为行转换后的详单数据字符串数组
	 * @param line 体对象中取出，包含完整的详单rowkey：qualifier：value信息（有排重数据）
	 * @return
	 */
	public String[] trans(String line);
 
	/**
	 * 根据接口返回用语要求从数据层（推出数据，提取出纯样的详单数据信息转换为'^'分隔信息，中间表格式。（除去column：qualifier：rowkey后数据）
	 * @param lines
	 * @return
	 */
	public String deTrans(List<String> lines);
}
