/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * a ZooKeeper client over com.101tec zkclient, node data kept as UTF-8 text. A listener added with
 * addTarget*Listener fires once, as a ZooKeeper watch does; its callers add it again.
 */
package com.ralreno.billing.effectty.zookeeper;

import com.ralreno.billing.effectty.exception.ZKNodeException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.I0Itec.zkclient.IZkChildListener;
import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.IZkStateListener;
import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.serialize.ZkSerializer;
import org.apache.zookeeper.CreateMode;

public class ZKClient {
    private static final int SESSION_TIMEOUT = 30000;
    private static final int CONNECTION_TIMEOUT = 15000;

    private final ZkClient client;

    public ZKClient(String address) {
        client = new ZkClient(address, SESSION_TIMEOUT, CONNECTION_TIMEOUT, new ZkSerializer() {
            @Override
            public byte[] serialize(Object data) {
                return data == null ? new byte[0] : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Object deserialize(byte[] bytes) {
                return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
            }
        });
    }

    public boolean exists(String path) {
        return client.exists(path);
    }

    /** The children of path; none when path does not exist. */
    public List<String> getChildren(String path) {
        return client.exists(path) ? client.getChildren(path) : new ArrayList<String>();
    }

    public Object getData(String path) throws ZKNodeException {
        String data = client.readData(path, true);
        if (data == null || data.isEmpty()) {
            throw new ZKNodeException("[" + path + "] is missing or holds no data");
        }
        return data;
    }

    public String create(String path, boolean ephemeral, boolean sequential) {
        return create(path, null, ephemeral, sequential);
    }

    /**
     * Makes the missing parents. On an existing node the data is written instead (none given leaves
     * it as it is), so loading a node again updates it.
     */
    public String create(String path, Object data, boolean ephemeral, boolean sequential) {
        if (!sequential && client.exists(path)) {
            if (data != null) {
                client.writeData(path, data);
            }
            return path;
        }
        String parent = path.substring(0, path.lastIndexOf('/'));
        if (!parent.isEmpty()) {
            client.createPersistent(parent, true);
        }
        CreateMode mode = ephemeral
                ? (sequential ? CreateMode.EPHEMERAL_SEQUENTIAL : CreateMode.EPHEMERAL)
                : (sequential ? CreateMode.PERSISTENT_SEQUENTIAL : CreateMode.PERSISTENT);
        return client.create(path, data, mode);
    }

    public void setData(String path, Object data) {
        client.writeData(path, data);
    }

    public boolean delete(String path) {
        return client.delete(path);
    }

    public void close() {
        client.close();
    }

    public void addTargetChildListener(final String path, final IZkChildListener listener) {
        client.subscribeChildChanges(path, new IZkChildListener() {
            @Override
            public void handleChildChange(String parentPath, List<String> children) throws Exception {
                client.unsubscribeChildChanges(path, this);
                listener.handleChildChange(parentPath, children);
            }
        });
    }

    public void addTargetDataListener(final String path, final IZkDataListener listener) {
        client.subscribeDataChanges(path, new IZkDataListener() {
            @Override
            public void handleDataChange(String dataPath, Object data) throws Exception {
                client.unsubscribeDataChanges(path, this);
                listener.handleDataChange(dataPath, data);
            }

            @Override
            public void handleDataDeleted(String dataPath) throws Exception {
                client.unsubscribeDataChanges(path, this);
                listener.handleDataDeleted(dataPath);
            }
        });
    }

    public void addStateListener(IZkStateListener listener) {
        client.subscribeStateChanges(listener);
    }
}
