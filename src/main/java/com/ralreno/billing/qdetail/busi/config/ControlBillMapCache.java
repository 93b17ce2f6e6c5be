/*
 * Caches, per sysType, the control-key records read from the database, each carrying a map from
 * field number to its bill format record. The singleton is created eagerly during class
 * initialization, and its constructor runs loadKeyControlList once. After that, update, called as
 * a CacheObserver with a list of CacheAltCfg, reloads only the sysTypes named by entries whose
 * module matches ALTCFG_TYPE_KEY. A reload swaps in a whole new list, so a reader holding a list
 * from getKeyControlList keeps a consistent one.
 */
package com.ralreno.billing.qdetail.busi.config;

import com.ralreno.billing.effectty.support.mdb.transaction.BaseDao;
import com.ralreno.billing.qdetail.busi.config.reload.CacheObserver;
import com.ralreno.billing.qdetail.busi.domain.CacheAltCfg;
import com.ralreno.billing.qdetail.busi.domain.FormatRecord;
import com.ralreno.billing.qdetail.busi.domain.KeyControlRecord;
import com.ralreno.billing.qdetail.common.constant.CommonConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ControlBillMapCache.java
 * 请求控制内存表
 */
public class ControlBillMapCache implements CacheObserver {

    private static Logger logger = LoggerFactory.getLogger(ControlBillMapCache.class);

    /**
     * Key is the sysType; each value is the complete list of control records for that sysType,
     * built in one pass by loadKeyControl.
     */
    private ConcurrentHashMap<String, List<KeyControlRecord>> controlListMap
            = new ConcurrentHashMap<String, List<KeyControlRecord>>();
    /**
     * Initialized after logger in textual order, so the constructor can log. Instance fields,
     * including baseDao, are set before the constructor body runs.
     */
    private static ControlBillMapCache billMapCache = new ControlBillMapCache();
    private BaseDao baseDao = new BaseDao();

    private ControlBillMapCache() {
        loadKeyControlList();
    }

    public static ControlBillMapCache getInstance() {
        return billMapCache;
    }

    /**
     * 加载KeyControl
     */
    private void loadKeyControlList() {
        try {
            // Each sysType gets its own list; a sysType whose load failed is left out, and the
            // rest still load.
            List<String> sysTypeList = baseDao.queryForList("qdetailmdb.getAllControlSysType");
            for (String sysType : sysTypeList) {
                List<KeyControlRecord> controlList = loadKeyControl(sysType);
                if (controlList != null) {
                    controlListMap.put(sysType, controlList);
                }
            }
        } catch (Exception e) {
            // Only a failure of the sysType query itself lands here, leaving the map empty until
            // update adds entries.
            logger.error(e.getMessage());
        }
    }

    /**
     * 加载 KeyControl key
     *
     * @param sysType
     * @return
     */
    private List<KeyControlRecord> loadKeyControl(String sysType) {

        // A new list each load, empty when the sysType has no control keys; null when a query
        // fails, so that no partial list is taken for the whole.
        List<KeyControlRecord> outList = new ArrayList<KeyControlRecord>();
        try {
            //获取控制关键字
            Map<String, String> inMap = new HashMap<String, String>();
            MapUtils.safeAddToMap(inMap, "SYSTYPE", sysType);
            List<KeyControlRecord> controlKeyList = baseDao.queryForList("qdetailmdb.getDetailKey", inMap);
            for (KeyControlRecord keyControlRecord : controlKeyList) {
                //获取对应控制关键字的清单配置内容
                MapUtils.safeAddToMap(inMap, "VERSION", keyControlRecord.getVersion());
                MapUtils.safeAddToMap(inMap, "SYSTYPE", keyControlRecord.getSysType());
                List<FormatRecord> formatBillList = baseDao.queryForList("qdetailmdb.getDetaillBillList", inMap);

                // Keyed by field number; when two format rows share a field number, the later row
                // wins.
                ConcurrentHashMap<Integer, FormatRecord> fieldBillMap = new ConcurrentHashMap<Integer, FormatRecord>();
                for (FormatRecord formatRecord : formatBillList) {
                    MapUtils.safeAddToMap(fieldBillMap, formatRecord.getFieldNo(), formatRecord);
                }
                // The queried record is mutated to carry its format map before being cached, so
                // the cached record and the map travel together.
                keyControlRecord.setSubSystemFieldBillMap(fieldBillMap);

                outList.add(keyControlRecord);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }


        return outList;
    }

    public ConcurrentHashMap<String, List<KeyControlRecord>> getControlListMap() {

        return controlListMap;
    }

    /**
     * 根据系统类型获取控制关键字列表
     *
     * @param sysType
     * @return
     */
    public List<KeyControlRecord> getKeyControlList(String sysType) {
        // Returns null for a sysType that was never loaded or whose startup load failed.
        return controlListMap.get(sysType);
    }

    /**
     * 锁住更新
     *
     * @param o
     */
    @Override
    public synchronized void update(final Object o) {
        // The argument must be a List of CacheAltCfg; entries of other modules are ignored here.
        List<CacheAltCfg> list = (List<CacheAltCfg>) o;
        for (CacheAltCfg altCfg : list) {
            if (altCfg.getModule().equalsIgnoreCase(CommonConstant.ALTCFG_TYPE_KEY)) {
                String sysType = altCfg.getValue();
                List<KeyControlRecord> controlList = loadKeyControl(sysType);
                // A failed load keeps the cached versions; the other changes still apply.
                if (controlList == null) {
                    continue;
                }
                // A sysType absent at startup is added here, so new control types can appear
                // through a reload without a restart.
                if (controlListMap.containsKey(sysType)) {
                    controlListMap.replace(sysType, controlList);
                } else {
                    controlListMap.putIfAbsent(sysType, controlList);
                }
            }

        }
    }
}
