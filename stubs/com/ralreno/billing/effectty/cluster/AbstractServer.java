/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves.
 * start runs the two init hooks, starts the remoting server the subclass built and registers the
 * ephemeral node "host:port" under NodeRegistryUtils.getRootPath; host is the parameter "host"
 * (server.properties configs.host). stop undoes it in the reverse order.
 */
package com.ralreno.billing.effectty.cluster;

import com.ralreno.billing.effectty.remoting.RemotingServer;
import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractServer.class);

    protected Config conf;
    protected RemotingServer remotingServer;
    private ZKClient zkClient;
    private String nodePath;

    public void setConf(Config conf) {
        this.conf = conf;
    }

    public int getListenPort() {
        return conf.getListenPort();
    }

    public void start() throws Exception {
        beforeInitConfig();
        afterInitConfig();
        remotingServer.start();
        Node node = new Node(conf.getParameters().get("host"), conf.getListenPort());
        nodePath = NodeRegistryUtils.getRootPath(conf.getServerName(), conf.getClusterName()) + "/" + node.getFullString();
        zkClient = ZKFactory.getZKClient(conf.getRegistryAddress());
        zkClient.create(nodePath, conf.getIdentity(), true, false);
        LOGGER.info("registered " + nodePath);
    }

    public void stop() {
        beforeStop();
        if (zkClient != null) {
            zkClient.delete(nodePath);
            zkClient.close();
            LOGGER.info("unregistered " + nodePath);
        }
        if (remotingServer != null) {
            remotingServer.stop();
        }
        afterStop();
    }

    protected abstract void beforeInitConfig();

    protected abstract void afterInitConfig();

    protected abstract void beforeStop();

    protected abstract void afterStop();
}
