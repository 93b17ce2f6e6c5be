/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves.
 * It reads the server nodes under rootPath from ZooKeeper and follows their changes, keeps a request
 * count for each node, sets serverEnable from the ZooKeeper connection and picks a node for a key
 * through the class that loadBalanceClazz names.
 */
package com.ralreno.billing.effectty.client;

import com.ralreno.billing.effectty.cluster.Node;
import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.I0Itec.zkclient.IZkChildListener;
import org.I0Itec.zkclient.IZkStateListener;
import org.apache.zookeeper.Watcher.Event.KeeperState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractClient.class);

    protected String rootPath;
    protected String loadBalanceClazz;
    protected String registryAddress;
    protected volatile boolean serverEnable;
    protected List<Node> servers = new CopyOnWriteArrayList<Node>();
    protected ConcurrentHashMap<Node, Long> countNode = new ConcurrentHashMap<Node, Long>();
    private LoadBalance loadBalance;
    private ZKClient zkClient;

    protected AbstractClient() {
        beforeInit();
        try {
            loadBalance = (LoadBalance) Class.forName(loadBalanceClazz).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("load balance class " + loadBalanceClazz, e);
        }
        zkClient = ZKFactory.getZKClient(registryAddress);
        serverEnable = true;
        zkClient.addStateListener(new IZkStateListener() {
            @Override
            public void handleStateChanged(KeeperState state) {
                serverEnable = state == KeeperState.SyncConnected;
            }

            @Override
            public void handleNewSession() {
            }

            @Override
            public void handleSessionEstablishmentError(Throwable error) {
                serverEnable = false;
            }
        });
        watchServers();
        afterInit();
    }

    private void watchServers() {
        zkClient.addTargetChildListener(rootPath, new IZkChildListener() {
            @Override
            public void handleChildChange(String parentPath, List<String> children) {
                watchServers();
            }
        });
        List<String> children = new ArrayList<String>(zkClient.getChildren(rootPath));
        Collections.sort(children);
        List<Node> nodes = new ArrayList<Node>();
        for (String child : children) {
            Node node = Node.parse(child);
            nodes.add(node);
            countNode.putIfAbsent(node, 0L);
        }
        servers = new CopyOnWriteArrayList<Node>(nodes);
        LOGGER.info("servers under " + rootPath + ": " + servers);
    }

    public Node getServerNode(String key) {
        List<Node> nodes = servers;
        if (nodes.isEmpty()) {
            throw new IllegalStateException("no server registered under " + rootPath);
        }
        return loadBalance.select(nodes, key);
    }

    public ConcurrentHashMap<Node, Long> getCountNode() {
        return countNode;
    }

    protected abstract void beforeInit();

    protected abstract void afterInit();
}
