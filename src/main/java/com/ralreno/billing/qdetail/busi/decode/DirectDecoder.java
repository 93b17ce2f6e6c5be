/*
 * Maps a field value to a replacement through a named mapping, taken either from the in-memory
 * DetailParserMapCache or from a database lookup on each call. When no replacement is found, the
 * input is returned unchanged.
 */
package com.ralreno.billing.qdetail.busi.decode;

import com.ralreno.billing.effectty.support.mdb.transaction.BaseDao;
import com.ralreno.billing.qdetail.busi.config.DetailParserMapCache;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectDecoder {

    private static Logger logger = LoggerFactory.getLogger(DirectDecoder.class);

    /**
     * 面向文件配置转换
     *
     * @param fileName
     * @param detailFields
     * @return
     */
    public static String decode(String fileName, String detailFields) {

        HashMap<String, String> map = DetailParserMapCache.getInstance().getMapMap(fileName);
        // A missing key, or one mapped to null, returns detailFields itself. On a hit the map is
        // read twice.
        return (map.get(detailFields) == null) ? detailFields : map.get(detailFields);

    }

    /**
     * 从CDMDB取配置值
     *
     * @param fileName
     * @param detailFields
     * @return
     */
    public static String decodeDMDB(String fileName, String detailFields) {

        String mapValue = null;
        try {
            // A new BaseDao and query run on every call, and unlike decode the result is not
            // cached.
            BaseDao baseDao = new BaseDao();
            Map<String, String> inMap = new HashMap<String, String>();
            MapUtils.safeAddToMap(inMap, "MAPFILENAME", fileName);
            MapUtils.safeAddToMap(inMap, "MAPKEY", detailFields);
            mapValue = (String) baseDao.queryForObject("qdetailmdb.getDetailMapValue", inMap);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A null query result or a SQLException returns the input field.
        return (mapValue == null) ? detailFields : mapValue;

    }
}
