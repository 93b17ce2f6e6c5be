/*
 * Reads server.properties from the classpath into a cluster Config. registryAddress, serverName
 * and clusterName must be non-empty and listenPort must be an integer; otherwise load throws an
 * Exception naming the key. The identity is a new UUID on each call. Every key starting with
 * "configs." is copied into the parameters map with that text removed.
 */
package com.ralreno.billing.qdetail.server;

import com.ibatis.common.resources.Resources;
import com.ralreno.billing.effectty.cluster.Config;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class ServerConfig {
    public static Config load() throws Exception {
        //加载配置文件
        Config cfg = new Config();

        Properties conf = new Properties();
        Reader reader = Resources.getResourceAsReader("server.properties");
        try {
            conf.load(reader);
        } finally {
            // Closed once read, before the checks below can throw.
            reader.close();
        }
        
        String registryAddress = conf.getProperty("registryAddress");
        if (StringUtils.isEmpty(registryAddress)) {
            throw new Exception("registryAddress can not be null.");
        }
        cfg.setRegistryAddress(registryAddress);
        
        String serverName = conf.getProperty("serverName");
        if (StringUtils.isEmpty(serverName)) {
            throw new Exception("serverName can not be null.");
        }
        cfg.setServerName(serverName);

        String clusterName = conf.getProperty("clusterName");
        if (StringUtils.isEmpty(clusterName)) {
            throw new Exception("clusterName can not be null.");
        }
        cfg.setClusterName(clusterName);

        String listenPort = conf.getProperty("listenPort");
        // isInteger is checked before parseInt, so a non-numeric port raises the same "can not be
        // null" Exception as a missing one.
        if (!StringUtils.isEmpty(listenPort) && com.ralreno.billing.qdetail.common.util.StringUtils.isInteger(listenPort)) {
            cfg.setListenPort(Integer.parseInt(listenPort));
        } else {
            throw new Exception("listenPort can not be null.");
        }

        //自动生成
        cfg.setIdentity(com.ralreno.billing.qdetail.common.util.StringUtils.generateUUID());

        //更多配置放在configs.*下，用于实现一些自定义的场景
        Map<String, String> configs = new HashMap<String, String>();
        // Properties iteration has no fixed order. Two keys that map to the same name after the
        // prefix is removed overwrite each other, and which one is kept is not defined.
        for (Map.Entry<Object, Object> entry : conf.entrySet()) {
            String key = entry.getKey().toString();
            if (key.startsWith("configs.")) {
                String value = entry.getValue() == null ? null : entry.getValue().toString();
                // replace removes every occurrence of "configs.", not just the leading one. For
                // example, "configs.a.configs.b" becomes "a.b".
                configs.put(key.replace("configs.", ""), value);
            }
        }
        cfg.setParameters(configs);

        return cfg;
    }
}
