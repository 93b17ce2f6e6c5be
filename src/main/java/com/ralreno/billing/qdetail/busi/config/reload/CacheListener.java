/*
 * Polls the database every ten minutes for configuration changes newer than the last time handled,
 * and hands the changed rows to every registered observer. The constructor records the current
 * time as dealTime and starts a single daemon scheduler thread. Each tick asks for the latest
 * change time after dealTime, and only a strictly later value calls notifyObservers before
 * dealTime moves forward. Observers join and leave through the CacheSubject methods, on a list the
 * polling thread also reads.
 */
package com.ralreno.billing.qdetail.busi.config.reload;

import com.ralreno.billing.effectty.support.mdb.transaction.BaseDao;
import com.ralreno.billing.qdetail.busi.domain.CacheAltCfg;
import com.ralreno.billing.qdetail.common.util.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存更新监听类
 */
public class CacheListener implements CacheSubject {
    private static Logger logger = LoggerFactory.getLogger(CacheListener.class);
    /**
     * This instance is created when the class loads, so its polling starts then. The constructor
     * stays public, and each further instance starts its own scheduler.
     */
    private static CacheListener listener = new CacheListener();
    private final List<CacheObserver> observers = new ArrayList<CacheObserver>();
    /**
     * Used as both the initial delay and the interval, in minutes, so the first check comes ten
     * minutes after construction.
     */
    private final long period = 10;
    // Each listener's own: the instance above polls too, and must not take the changes another hands on.
    private String dealTime;
    private BaseDao baseDao = new BaseDao();

    public CacheListener() {
        dealTime = DateUtils.getCurrentTime("yyyyMMddHHmmss");
        logger.debug("初始化dealTime=" + dealTime);
        cacheUpdating();
    }

    private void cacheUpdating() {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Cache listener");
                thread.setDaemon(true);
                return thread;
            }
        });
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, String> inMap = new HashMap<String, String>();
                    MapUtils.safeAddToMap(inMap, "CURRENT_TIME", dealTime);
                    logger.debug("当前加载的最新配置时间：" + dealTime);
                    String maxDealTime = (String) baseDao.queryForObject("qdetailmdb.getLatestDealTime", inMap);
                    logger.debug("maxDealTime=" + maxDealTime);
                    if (maxDealTime != null && !maxDealTime.isEmpty()) {
                        // Comparing plain strings orders these times correctly only while the
                        // query returns the same fixed-width yyyyMMddHHmmss layout as dealTime.
                        if (maxDealTime.compareTo(dealTime) > 0) {
                            // Observers are notified before dealTime moves, because
                            // notifyObservers reads the changes after the old dealTime.
                            logger.debug("need to notify the listeners ...");
                            //需要更新
                            notifyObservers();
                            //更新当前时间
                            dealTime = maxDealTime;
                        }
                    }
                } catch (Exception e) {
                    // A failed check or reload keeps the task and dealTime: the next check tries again.
                    logger.error("reload failed", e);
                }
            }
        }, period, period, TimeUnit.MINUTES);
    }

    @Override
    public void registerObserver(CacheObserver o) {
        observers.add(o);
    }

    @Override
    public void removeObserver(CacheObserver o) {
        // Only the first equal entry is removed. Since registerObserver does not check for
        // duplicates, an observer added twice is updated twice and needs two removals.
        if (observers.indexOf(o) >= 0) {
            observers.remove(o);
        }
    }

    @Override
    public void removeAllObserver() {
        observers.clear();
    }

    @Override
    public void notifyObservers() {
        try {
            Map<String, String> inMap = new HashMap<String, String>();
            // Uses the same CURRENT_TIME key as the poll query, so observers get the rows changed
            // after the time this listener last handled.
            MapUtils.safeAddToMap(inMap, "CURRENT_TIME", dealTime);
            List<CacheAltCfg> list = baseDao.queryForList("qdetailmdb.getLatestAltCfgs", inMap);
            logger.debug("notifyObservers list:" + list.toString());
            for (CacheObserver o : observers) {
                o.update(list);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            throw new IllegalStateException("read the changes after " + dealTime + " failed", e);
        }

    }
}
