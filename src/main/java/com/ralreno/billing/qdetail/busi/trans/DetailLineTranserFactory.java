/*
 * Returns a fresh DetailLineTranser each time getDetailLineTranser is called.
 */
package com.ralreno.billing.qdetail.busi.trans;

public class DetailLineTranserFactory {

	/**
	 * 获取详单数据行转换对象
	 * @return
	 */
	public static IDetailLineTranser getDetailLineTranser(){
		return new DetailLineTranser();
	}
	
}
