/*
 * Entry point that loads the server configuration, hands it to a new DetailServer and starts the
 * server. Once the start succeeds, it registers a shutdown hook that stops the server when the JVM
 * exits. An exception from loading or starting is logged, and main then returns.
 */
package com.ralreno.billing.qdetail.server.startup;

import com.ralreno.billing.effectty.cluster.Config;
import com.ralreno.billing.qdetail.server.DetailServer;
import com.ralreno.billing.qdetail.server.ServerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailServerStartup {

    private static Logger LOGGER = LoggerFactory.getLogger(DetailServerStartup.class);

    public static void main(String[] args) {
        try {
            //加载配置文件
            final Config cfg = ServerConfig.load();
            LOGGER.debug("cfg = " + cfg.toString());

            final DetailServer ds = new DetailServer();
            ds.setConf(cfg);

            LOGGER.info("启动端口：" + ds.getListenPort());

            // The shutdown hook is added only after start returns, so a failed start registers no
            // hook.
            ds.start();
            LOGGER.info("Server has started successfully");

            //添加进程退出时事件
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    ds.stop();
                }
            }));
        } catch (Exception e) {
            // Any exception, including a missing or invalid configuration key, ends up here with
            // its stack trace logged.
            LOGGER.error("Error:" + e.getMessage(), e);
        }
    }
}
