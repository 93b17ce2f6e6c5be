/*
 * Writes one EtcConfiguration into ZooKeeper under /serverName/clusterName/ETC_CONF/detailType.
 * register first removes any subtree already at that path. It then recreates the node with
 * children for sort column, header, display format and grouping. Under one child per SubSystem
 * serial number it adds record_type, select_info, where_info and an optional groovy_select. The
 * client is opened in the constructor and closed at the end of register.
 */
package com.ralreno.billing.qdetail.tools;

import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.client.ClientProperties;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZKRegistryEtc {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ZKRegistryEtc.class);
    private ZKClient zkClient ;

    public ZKRegistryEtc(String address) {
        zkClient = ZKFactory.getZKClient(address);
    }

    public void register(EtcConfiguration node, String clusterName){
        // For example, serverName Q, cluster c1 and detail type gsm give /Q/c1/ETC_CONF/gsm.
        // serverName comes from the client-side properties, while the cluster is passed in.
        StringBuilder path = new StringBuilder();
        path.append("/")
            .append(ClientProperties.getConfigByMap("serverName"))
            .append("/")
            .append(clusterName)
            .append("/ETC_CONF/")
            .append(node.getDetailType());

        //创建节点前，先删除已存在的节点
        deleteZkNode(path.toString());

        zkClient.create(path.toString(), false, false);
        zkClient.create(path.toString() + "/sort_col", node.getSortCol(),  false, false);
        zkClient.create(path.toString() + "/head_info", false, false);
        zkClient.setData(path.toString() + "/head_info", node.getHeadInfo());

        // show_type depends only on whether display_format has text: non-empty gives ALL, and null
        // or empty gives PART. The configuration's own showType value is not consulted.
        String colDispType = node.getColDispType();
        String dispType = "";

        zkClient.create(path.toString() + "/display_format", false, false);
        if (colDispType != null && !colDispType.isEmpty()) {
            zkClient.setData(path.toString() + "/display_format", colDispType);
            dispType = "ALL";
        } else {
            dispType = "PART";
        }

        zkClient.create(path.toString() + "/group_by_info", false, false);
        zkClient.create(path.toString() + "/group_by_info/show_type", false, false);
        zkClient.setData(path.toString() + "/group_by_info/show_type", dispType);
        // Grouping children are written only when the condition, column and merge values are all
        // non-empty. group_groovy is added only inside that case, and only when it has text.
        if (StringUtils.isNotEmpty(node.getGroupCond()) && StringUtils.isNotEmpty(node.getGroupCol()) && StringUtils.isNotEmpty(node.getGroupMerge())) {
            zkClient.create(path.toString() + "/group_by_info/group_col", false, false);
            zkClient.create(path.toString() + "/group_by_info/group_cond", false, false);
            zkClient.create(path.toString() + "/group_by_info/group_merge", false, false);
            zkClient.setData(path.toString() + "/group_by_info/group_cond", node.getGroupCond());
            zkClient.setData(path.toString() + "/group_by_info/group_col", node.getGroupCol());
            zkClient.setData(path.toString() + "/group_by_info/group_merge", node.getGroupMerge());
            if (StringUtils.isNotEmpty(node.getGroupGroovy())) {
                zkClient.create(path.toString() + "/group_by_info/group_groovy", false, false);
                zkClient.setData(path.toString() + "/group_by_info/group_groovy", node.getGroupGroovy());
            }
        }

        // Each SubSystem gets one child named by its serial number. Two blocks with the same
        // serial number write to the same paths.
        for(SubSystem subSystem : node.getSystemList()){
            zkClient.create(path.toString() + "/" +  subSystem.getSerialNo() + "/record_type", subSystem.getRecordType(), false, false);
            zkClient.create(path.toString() + "/" + subSystem.getSerialNo() + "/select_info", subSystem.getBaseColInfo(), false, false);
            zkClient.create(path.toString() + "/" + subSystem.getSerialNo() + "/where_info", subSystem.getRowInfo(), false, false);
            if (StringUtils.isNotEmpty(subSystem.getGroovySelect())) zkClient.create(path.toString() + "/" + subSystem.getSerialNo() + "/groovy_select", subSystem.getGroovySelect(), false, false);
        }
        // After this the instance's client is closed; EtcRegistryZKArgs creates a new instance for
        // each file.
        zkClient.close();
    }

    /**
     * 若该节点存在，递归删除其所有子节点及节点本身
     * @param path
     */
    private void deleteZkNode(String path){
        // A path that does not exist is left alone, so the first registration of a type needs no
        // special case.
        if (zkClient.exists(path)) {
            List<String> childNodes = zkClient.getChildren(path);
            if (childNodes.size() == 0) {
                zkClient.delete(path);
                LOGGER.info("=====[" + path + "] is deleted.");
            } else {
                // Children are removed depth first, before the node itself, because ZooKeeper
                // refuses to delete a node that still has children. Each child path is the parent
                // path plus "/" plus the child name.
                for (String node : childNodes) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(path).append("/").append(node);
                    String childNodePath = sb.toString();
                    deleteZkNode(childNodePath);
                }
                zkClient.delete(path);
                LOGGER.info("=====[" + path + "] is deleted.");
            }
        }
    }
}
