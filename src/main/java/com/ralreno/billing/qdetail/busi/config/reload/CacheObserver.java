package com.ralreno.billing.qdetail.busi.config.reload;

/**
 * 缓存更新通知接口
 *
 */
public interface CacheObserver {
	
	/**
	 * 更新缓存
	 * @param list 更新的内容
	 */
	public void update(Object list);
}
