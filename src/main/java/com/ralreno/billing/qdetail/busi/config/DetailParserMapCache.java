/*
 * Builds two in-memory tables at startup. The first holds business parse configs read from a
 * ZooKeeper tree under /serverName/clusterName/ETC_CONF, one BusiParserConfig per child node. The
 * second, loaded only when MAP_LOAD_FLAG is "true", holds key-value map files read from the
 * database. init loads the ETC configs, then the maps, then creates the DetailDecoder instance.
 * update, called as a CacheObserver, rebuilds single ETC codes or map files named in CacheAltCfg
 * entries. zkClient and mapLoadFlag are declared before parserMapCache, so they are already set
 * when the constructor runs init.
 */
package com.ralreno.billing.qdetail.busi.config;

import com.ralreno.billing.effectty.exception.ZKNodeException;
import com.ralreno.billing.effectty.support.mdb.transaction.BaseDao;
import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.busi.config.reload.CacheObserver;
import com.ralreno.billing.qdetail.busi.decode.DetailDecoder;
import com.ralreno.billing.qdetail.busi.domain.CacheAltCfg;
import com.ralreno.billing.qdetail.busi.domain.DetailMap;
import com.ralreno.billing.qdetail.busi.domain.FieldDisp;
import com.ralreno.billing.qdetail.busi.domain.FieldGroup;
import com.ralreno.billing.qdetail.busi.domain.FieldGroupOperation;
import com.ralreno.billing.qdetail.busi.domain.FieldOrder;
import com.ralreno.billing.qdetail.busi.domain.OperType;
import com.ralreno.billing.qdetail.common.constant.CommonConstant;
import com.ralreno.billing.qdetail.server.QDetailProperties;
import com.ralreno.billing.qdetail.server.ServerProperties;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DetailParserMapCache.java
 * 解析MAPFILE 内存表
 */
public class DetailParserMapCache implements CacheObserver {

    private static final String encoding = "UTF-8";
    private static Logger logger = LoggerFactory.getLogger(DetailParserMapCache.class);
    /**
     * Built once at class load from the registryAddress server property and shared by every
     * ZooKeeper read below.
     */
    private static final ZKClient zkClient
            = ZKFactory.getZKClient(ServerProperties.getConfigByMap("registryAddress"));
    /**
     * Compared case-insensitively with "true"; it gates both the startup map load and map reloads
     * in update.
     */
    private static final String mapLoadFlag = QDetailProperties.getConfigByMap("MAP_LOAD_FLAG");
    private static DetailParserMapCache parserMapCache = new DetailParserMapCache();
    private BaseDao baseDao = new BaseDao();
    /**
     * Keyed by ETC config node name, which also becomes each config's busiNo.
     */
    private ConcurrentHashMap<String, BusiParserConfig> busiParserConfigHashMap
            = new ConcurrentHashMap<String, BusiParserConfig>();
    /**
     * Keyed by map file name; each value maps a map key to its value as stored in the database.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> detailMapConfigHashMap
            = new ConcurrentHashMap<String, HashMap<String, String>>();

    private DetailParserMapCache() {
        init();
    }

    public static DetailParserMapCache getInstance() {

        return parserMapCache;
    }

    /**
     * If called again, put overwrites entries with the same key, but keys no longer present in
     * ZooKeeper or the database stay cached.
     */
    public void init() {
        loadSubSystemCfg();
        if (mapLoadFlag.equalsIgnoreCase("true")) {
            loadMap();
        }

        // The result is discarded, so the call only ensures the decoder instance exists once the
        // tables above are filled.
        DetailDecoder.getInstance();

    }

    //加载子系统ETC配置
    private void loadSubSystemCfg() {

        // Each child name under ETC_CONF becomes one cache key, and its config is built with one
        // ZooKeeper read per setting.
        List<String> etcList = getEtcList();
        for (String etcCfg : etcList) {
            BusiParserConfig busiParserConfig = getEtcConfig(etcCfg);
            busiParserConfigHashMap.put(etcCfg, busiParserConfig);
        }

    }


    /**
     * 从ZK根据服务和组读取子节点
     *
     * @return
     */
    private List<String> getEtcList() {


        // 获取zookeeper
        StringBuilder path = new StringBuilder();
        // For example, serverName "qd" and clusterName "c1" give "/qd/c1/ETC_CONF".
        path.append("/").append(ServerProperties.getConfigByMap("serverName"))
                .append("/").append(ServerProperties.getConfigByMap("clusterName"))
                .append("/ETC_CONF");  //得到ETC的配置信息

        // 获取主目录的配置内容
        return getZkChildren(path.toString());
    }

    /**
     * ETC渠道的配置总目录
     *
     * @param etcCfg
     * @return
     */

    private BusiParserConfig getEtcConfig(String etcCfg) {
        // The ETC node name becomes busiNo, matching the cache key used in loadSubSystemCfg and
        // update.
        BusiParserConfig busiParserConfig = new BusiParserConfig();
        busiParserConfig.setBusiNo(etcCfg);
        logger.debug("etc config:" + etcCfg);

        StringBuilder etcPath = new StringBuilder();
        etcPath.append("/").append(ServerProperties.getConfigByMap("serverName"))
                .append("/").append(ServerProperties.getConfigByMap("clusterName"))
                .append("/ETC_CONF").append("/").append(etcCfg);

        // 获取业务主目录的配置内容
        List<String> etcBusiList = getZkChildren(etcPath.toString());

        // 子系统配置
        List<SubSystemParserConfig> subSystemParserConfigList = new ArrayList<SubSystemParserConfig>();
        SubSystemParserConfig subSystemParserConfig;
        // Dispatches on child node name. sort_col, display_format and group_by_info fill the
        // shared settings, and head_info is skipped. Names made only of digits with no leading
        // zero, such as "1" or "12", become subsystem configs. Anything else, including "0" or
        // "01", is ignored.
        for (String etcBusi : etcBusiList) {
            if (etcBusi == null || etcBusi.isEmpty()) {
                continue;
            }
            //ETC配置,主目录编码
            if (etcBusi.equals("sort_col")) {
                List<FieldOrder> fieldOrders = getFieldOrders(etcCfg);
                busiParserConfig.setSubSystemOrders(fieldOrders);
            } else if (etcBusi.equals("display_format")) {
                FieldDisp fieldDisp = getFieldDisp(etcCfg);
                busiParserConfig.setSubSystemDisp(fieldDisp);
            } else if (etcBusi.equals("group_by_info")) {
                FieldGroup fieldGroup = getGroupByInfo(etcCfg);
                busiParserConfig.setSubSystemGroup(fieldGroup);
            } else if (etcBusi.equals("head_info")) {
                continue;
            }
            //业务配置，子目录编码
            else if(etcBusi.matches("[1-9]\\d*")){

                subSystemParserConfig = getSubSystemConfig(etcCfg, etcBusi);
                // 将子系统配置放入全局业务配置
                subSystemParserConfigList.add(subSystemParserConfig);

            }  else {
                continue;
            }

        }
        // Subsystem configs keep the order in which ZooKeeper returned the child names.
        busiParserConfig.setSubSystemParserConfigs(subSystemParserConfigList);
        
        return busiParserConfig;
    }

    /**
     * 读取业务配置
     *
     * @param etcCfg
     * @param segment
     * @return
     */
    private SubSystemParserConfig getSubSystemConfig(String etcCfg, String segment) {

        StringBuilder path = new StringBuilder();
        path.append("/").append(ServerProperties.getConfigByMap("serverName"))
                .append("/").append(ServerProperties.getConfigByMap("clusterName"))
                .append("/ETC_CONF/")
                .append(etcCfg).append("/").append(segment);

        StringBuilder dataPath = new StringBuilder();
        dataPath.append(path).append("/record_type");
        // record_type must exist and hold at least two characters; only the first two are kept, so
        // "0101" gives sysType "01".
        String sysType = ((String) getZkData(dataPath.toString())).substring(0,2);

        logger.debug("===" + dataPath + "=" + sysType);
        // 子系统配置
        SubSystemParserConfig subSystemParserConfig = new SubSystemParserConfig();
        subSystemParserConfig.setSubSystemType(sysType);
        //设置选择字段列表
        dataPath = new StringBuilder();
        dataPath.append(path).append("/select_info");
        String selectInfo = (String) getZkData(dataPath.toString());
        // The pipe is escaped because split takes a regex; "1|5|7" gives the select list [1, 5,
        // 7]. Every piece must parse as an integer.
        String[] arr = selectInfo.split("\\|");
        List<Integer> arrList = new ArrayList<Integer>();
        for (String str : arr) {
            arrList.add(new Integer(str));
        }
        subSystemParserConfig.setSubSystemFieldSelectList(arrList);

        //设置过滤条件
        dataPath = new StringBuilder();
        dataPath.append(path).append("/where_info");
        // Passed through unparsed and may be null when the where_info node is absent.
        String whereInfo = (String) getZkData(dataPath.toString());

        logger.debug("whereinfo=" + whereInfo);

        subSystemParserConfig.setSubSystemFilter(whereInfo);


        //设置groovy配置
        ConcurrentHashMap<Integer, String> groovySelectMap = new ConcurrentHashMap<Integer, String>();

        dataPath = new StringBuilder();
        dataPath.append(path).append("/groovy_select");
        String groovySelectStr = (String) getZkData(dataPath.toString());

        logger.debug("groovyselect=" + groovySelectStr);

        // Format is "field^expression" items joined by "|", e.g. "3^a|5^b" gives {3="a", 5="b"}.
        // Only the text between the first and second "^" is kept as the value.
        if (StringUtils.isNotEmpty(groovySelectStr)) {
            String[] groovyFields = groovySelectStr.split("\\|");

            for (String field : groovyFields) {
                arr = field.split("\\^");

                Integer key = Integer.parseInt(arr[0]);
                String value = arr[1];

                // When a field number repeats, the first expression wins.
                if (!groovySelectMap.containsKey(key)) {
                    MapUtils.safeAddToMap(groovySelectMap, key, value);

                }
            }
        }
        subSystemParserConfig.setSubSystemGroovySelect(groovySelectMap);

        return subSystemParserConfig;
    }

    private List<FieldOrder> getFieldOrders(String etcCfg) {
        StringBuilder dataPath = new StringBuilder();
        dataPath.append("/").append(ServerProperties.getConfigByMap("serverName"))
                .append("/").append(ServerProperties.getConfigByMap("clusterName"))
                .append("/ETC_CONF").append("/").append(etcCfg).append("/sort_col");

        // sort_col holds a single integer, so the result is always a one-element list.
        int sortValue 
                = Integer.parseInt((String) this.getZkData(dataPath.toString()));

        FieldOrder fieldOrder = new FieldOrder();
        fieldOrder.setArrayNo(sortValue);

        List<FieldOrder> fieldOrders = new ArrayList<FieldOrder>();
        fieldOrders.add(fieldOrder);

        logger.debug("sort_col=" + fieldOrders.toString());
        return fieldOrders;
    }

    private FieldDisp getFieldDisp(String etcCfg) {

        StringBuilder dataPath = new StringBuilder();
        dataPath.append("/").append(ServerProperties.getConfigByMap("serverName"))
                .append("/").append(ServerProperties.getConfigByMap("clusterName"))
                .append("/ETC_CONF").append("/").append(etcCfg)
                .append("/display_format");
        String dispColStr = (String) getZkData(dataPath.toString());

        FieldDisp fieldDisp = new FieldDisp();
        // "a|b|c" gives the display list [a, b, c]. Arrays.asList returns a fixed-size list backed
        // by the split array.
        String[] colArray = dispColStr.split("\\|");
        fieldDisp.setDispList(Arrays.asList(colArray));

        logger.debug("display_format =" + fieldDisp.toString());

        return fieldDisp;
    }

    private FieldGroup getGroupByInfo(String etcCfg) {

        StringBuilder dataPath = new StringBuilder();
        dataPath.append("/").append(ServerProperties.getConfigByMap("serverName"))
                .append("/").append(ServerProperties.getConfigByMap("clusterName"))
                .append("/ETC_CONF").append("/").append(etcCfg)
                .append("/group_by_info");

        FieldGroup fieldGroup = new FieldGroup();

        // group_cond and group_col are optional; when absent, each yields an empty list rather
        // than null.
        String groupCond = (String) getZkData(dataPath.toString() + "/group_cond");

        ArrayList<Integer> arr = new ArrayList<Integer>();
        if (groupCond != null) {
            for (String s : groupCond.split("\\|")) {
                arr.add(Integer.valueOf(s));
            }
        }

        fieldGroup.setGroupCondList(arr);

        String groupCol = (String) getZkData(dataPath.toString() + "/group_col");
        arr = new ArrayList<Integer>();
        if (groupCol != null) {
            for (String s : groupCol.split("\\|")) {
                arr.add(Integer.valueOf(s));
            }
        }

        fieldGroup.setGroupNoList(arr);

        // May be null when show_type is absent.
        String dispType = (String) getZkData(dataPath.toString() + "/show_type");

        fieldGroup.setDispType(dispType);


        // group_merge items look like "SUM(4)|MAX(6)" and give one operation per field number.
        String mergeInfo = (String) getZkData(dataPath.toString() + "/group_merge");

        ArrayList<FieldGroupOperation> groupOperationList = new ArrayList<FieldGroupOperation>();

        if (mergeInfo != null) {
            String[] strarr = mergeInfo.split("\\|");

            for (String s : strarr) {
                FieldGroupOperation fieldOpr = new FieldGroupOperation();
                // b is indexOf plus one, so an item without "(" gives 0 and is skipped; for
                // SUM(4) b is 4 and e is 5, giving field 4.
                int b = s.indexOf("(") + 1;
                int e = s.indexOf(")");
                // Items missing either parenthesis are dropped. An item with an unrecognised
                // prefix is still added with its field number but with no operation set.
                if ((b > 0) && (e >= 0)) {
                    if (s.startsWith("SUM")) {
                        fieldOpr.setOperation(OperType.SUM);
                    } else if (s.startsWith("MAX")) {
                        fieldOpr.setOperation(OperType.MAX);
                    } else if (s.startsWith("MIN")) {
                        fieldOpr.setOperation(OperType.MIN);
                    } else if (s.startsWith("STRCAT")) {
                        fieldOpr.setOperation(OperType.STRCAT);
                    }
                    // The text between the parentheses must parse as an integer.
                    fieldOpr.setFieldNo(Integer.parseInt(s.substring(b, e)));

                    groupOperationList.add(fieldOpr);
                }

            }
        }

        fieldGroup.setGroupOperationList(groupOperationList);

        String groupGroovy = (String) getZkData(dataPath.toString() + "/group_groovy");
        fieldGroup.setGroupGroovy(groupGroovy);

        logger.debug("group_by_info =" + fieldGroup.toString());

        return fieldGroup;
    }

    /**
     * Returns null both when the node is missing and when the read fails, so callers cannot tell
     * the two apart.
     */
    private Object getZkData(String dataPath) {
        if (zkClient.exists(dataPath)) {
            try {
                return zkClient.getData(dataPath);
            } catch (ZKNodeException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    private List<String> getZkChildren(String path) {
        // ZooKeeper errors are not caught here and pass straight to the caller.
        return zkClient.getChildren(path);
    }

    /**
     * 锁住更新
     *
     * @param o
     */
    @Override
    public synchronized void update(final Object o) {

        // The argument must be a List of CacheAltCfg. ETC and map entries are handled
        // independently within the same call.
        List<CacheAltCfg> list = (List<CacheAltCfg>) o;

        logger.debug("reload update list=" + list.toString());
        for (CacheAltCfg altCfg : list) {
            if (altCfg.getModule().equalsIgnoreCase(CommonConstant.ALTCFG_TYPE_ETC)) {
                String etccode = altCfg.getValue();
                BusiParserConfig altEtcCfg = getEtcConfig(etccode);

                if (busiParserConfigHashMap.containsKey(etccode)) {
                    busiParserConfigHashMap.replace(etccode, altEtcCfg);
                } else {
                    busiParserConfigHashMap.putIfAbsent(etccode, altEtcCfg);
                }
            } else if (altCfg.getModule().equalsIgnoreCase(CommonConstant.ALTCFG_TYPE_MAP) && mapLoadFlag.equalsIgnoreCase("true")) {
                String mapfilename = altCfg.getValue();
                // An IllegalStateException from getMapFileMap propagates out of update, so later
                // entries in the list are not applied.
                HashMap<String, String> altMap = getMapFileMap(mapfilename);

                if (detailMapConfigHashMap.containsKey(mapfilename)) {
                    detailMapConfigHashMap.replace(mapfilename, altMap);
                } else {
                    detailMapConfigHashMap.putIfAbsent(mapfilename, altMap);
                }
            }
        }

    }

    private void loadMap() {
        try {
            Map<String, String> inMap = new HashMap<String, String>();
            // The query is filtered by the default map file name and condition flag from
            // CommonConstant.
            MapUtils.safeAddToMap(inMap, "DEFAULTNAME", CommonConstant.MAP_FILE_DEFAULT);
            MapUtils.safeAddToMap(inMap, "MAPCONDFLAG", CommonConstant.MAP_COND_DEFAULT);
            List<String> mapFileList = baseDao.queryForList("qdetailmdb.getDetailMapFileList", inMap);
            for (String mapFileName : mapFileList) {
                HashMap<String, String> mapFileMap = getMapFileMap(mapFileName);
                detailMapConfigHashMap.put(mapFileName, mapFileMap);
            }

        } catch (SQLException e) {
            // Only SQLException is caught here. An IllegalStateException from getMapFileMap
            // escapes the constructor.
            e.printStackTrace();
        }
    }

    private HashMap<String, String> getMapFileMap(String mapFileName) {
        Map<String, String> inMap = new HashMap<String, String>();
        MapUtils.safeAddToMap(inMap, "MAPFILENAME", mapFileName);
        List<DetailMap> detailMapList = null;
        try {
            detailMapList = baseDao.queryForList("qdetailmdb.getDetailMapList", inMap);
            // Empty results are logged only and yield an empty map; a failed query throws with its
            // cause.
            if (detailMapList == null || detailMapList.size() == 0) {
                throw new Exception("mapfile[" + mapFileName + "]需要进行qdetail_map表配置");
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            // A non-null but empty result falls through and yields an empty map; only a failed
            // query leaves the list null.
            if (detailMapList == null) {
                throw new IllegalStateException("mapfile[" + mapFileName + "] load failed", e);
            }
        }
        HashMap<String, String> mapFileMap = new HashMap<String, String>();
        for (DetailMap detailMap : detailMapList) {
            // When a map key repeats, the later row wins.
            MapUtils.safeAddToMap(mapFileMap, detailMap.getMapKey(), detailMap.getMapValue());
        }
        return mapFileMap;
    }

    /**
     * Returns null for an unknown file name, and for every name when MAP_LOAD_FLAG is not "true".
     */
    public HashMap<String, String> getMapMap(String mapFileName) {
        return detailMapConfigHashMap.get(mapFileName);
    }

    public ConcurrentHashMap<String, BusiParserConfig> getBusiParserConfigHashMap() {
        return busiParserConfigHashMap;
    }
    public BusiParserConfig getBusiParserConfig(String busiNo){
    	return busiParserConfigHashMap.get(busiNo);
    }

    /**
     * Replaces the whole table; later calls to update write into the new map.
     */
    public void setBusiParserConfigHashMap(ConcurrentHashMap<String, BusiParserConfig> busiParserConfigHashMap) {
        this.busiParserConfigHashMap = busiParserConfigHashMap;
    }

    public ConcurrentHashMap<String, HashMap<String, String>> getDetailMapConfigHashMap() {
        return detailMapConfigHashMap;
    }

    /**
     * Debug entry point: building the singleton connects to ZooKeeper and the database, then one
     * map table is logged.
     */
    public static void main(String[] args) {
        logger.debug(DetailParserMapCache.getInstance().getMapMap("CallType.map").toString());
    }

}
