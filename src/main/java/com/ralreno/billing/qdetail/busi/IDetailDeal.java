/*
 * Entry contract for a detail query: one request in, one string per result row out.
 */
package com.ralreno.billing.qdetail.busi;

import com.ralreno.billing.qdetail.protocol.NDetailRequestData;

import java.util.List;

public interface IDetailDeal {

	/**
	 * 通用接口
	 * @param reqData
	 * @return
	 */
	public List<String> getDetailInfo(NDetailRequestData reqData) throws Exception;
}
