/*
 * Looks up qdetail.properties keys, loaded once at class initialization; an absent key gives null,
 * and a missing file fails initialization.
 */
package com.ralreno.billing.qdetail.server;

import com.ralreno.billing.qdetail.common.util.FileUtils;

import java.util.Properties;

/**
 * qdetail.properties 的配置项，首次使用时从类路径加载
 */
public class QDetailProperties {

    private static final Properties CONFIG = FileUtils.loadProperties("qdetail.properties");

    public static String getConfigByMap(String key) {
        return CONFIG.getProperty(key);
    }
}
