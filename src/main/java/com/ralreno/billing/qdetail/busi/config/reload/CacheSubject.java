package com.ralreno.billing.qdetail.busi.config.reload;

/**
 * 缓存更新通知接口
 *
 */
public interface CacheSubject {

    /** 注册监听器 **/
    public void registerObserver(CacheObserver o);

    /** 删除监听器 **/
    public void removeObserver(CacheObserver o);

    /** 删除所有监听器 **/
    public void removeAllObserver();

    /** 通知所有的监听器 **/
    public void notifyObservers();
}
