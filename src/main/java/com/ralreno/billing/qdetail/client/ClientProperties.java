/*
 * Looks up client.properties keys, loaded once at class initialization; an absent key gives null,
 * and a missing file fails initialization.
 */
package com.ralreno.billing.qdetail.client;

import com.ralreno.billing.qdetail.common.util.FileUtils;

import java.util.Properties;

/**
 * client.properties 的配置项，首次使用时从类路径加载
 */
public class ClientProperties {

    private static final Properties CONFIG = FileUtils.loadProperties("client.properties");

    public static String getConfigByMap(String key) {
        return CONFIG.getProperty(key);
    }
}
