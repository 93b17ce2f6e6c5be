/*
 * Registrar that writes an EtcConfiguration under the fixed root
 * /QDETAIL/clusterName/ETC_CONF/detailType. Besides copying the raw fields, it derives grouping
 * data from the pipe-separated display format. Indexes of group columns go to group_col, and
 * aggregate expressions go to merge_info. After writing, it reads several nodes back and logs
 * their data.
 */
package com.ralreno.billing.qdetail.tools;

import com.ralreno.billing.effectty.exception.ZKNodeException;
import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZKRegistryEtcSX {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ZKRegistryEtcSX.class);
    private ZKClient zkClient ;

    public ZKRegistryEtcSX(String address) {
        zkClient = ZKFactory.getZKClient(address);
    }

    public void register(EtcConfiguration node, String clusterName){
        StringBuilder path = new StringBuilder();
        // The root segment is the literal QDETAIL, not the configured serverName that
        // ZKRegistryEtc uses.
        path.append("/QDETAIL/")
                .append(clusterName)
                .append("/ETC_CONF/")
                .append(node.getDetailType());
        zkClient.create(path.toString(), false, false);
        zkClient.create(path.toString() + "/sort_col", node.getSortCol(),  false, false);
        zkClient.create(path.toString() + "/head_info", false, false);
        zkClient.setData(path.toString() + "/head_info", node.getHeadInfo());

        String colDispType = node.getColDispType();
        String dispType = "";

        // Both buffers are filled while scanning display_format: groupinfo gets column indexes and
        // groupopers gets aggregate expressions, each joined by |.
        StringBuffer groupinfo = new StringBuffer();
        StringBuffer groupopers = new StringBuffer();

        zkClient.create(path.toString() + "/disp_info", false, false);
        if (colDispType != null && !colDispType.isEmpty()) {
            //V、C 开头的列作为分组列；F/f 求和，B 取最大值，A 字符串拼接
            zkClient.setData(path.toString() + "/disp_info", colDispType);
            // Example: "V1|F2|C3|B4|A5" gives group_col "0|2" and merge_info
            // "SUM(1)|MAX(3)|STRCAT(4)".
            String[] dispCols = node.getColDispType().split("\\|");
            // Both counters record how many entries are already written, so a | goes only between
            // entries and never before the first.
            int operflag = 0;
            int flag = 0;
            for (int index = 0; index < dispCols.length; index ++) {
                // A V column is only grouped. It fails every test in the else-if chain below, so
                // it never also yields an aggregate.
                if (dispCols[index].startsWith("V")) {
                    if (flag>0) groupinfo.append("|");
                    groupinfo.append(index);
                    flag ++;
                }
                if (dispCols[index].startsWith("C")) {
                    if (flag>0) groupinfo.append("|");
                    groupinfo.append(index);
                    flag ++;
                } else if (dispCols[index].startsWith("F") || dispCols[index].startsWith("f")) {
                    if (operflag>0) groupopers.append("|");
                    groupopers.append("SUM(").append(index).append(")");
                    operflag ++;
                } else if (dispCols[index].startsWith("B")) {
                    if (operflag>0) groupopers.append("|");
                    groupopers.append("MAX(").append(index).append(")");
                    operflag ++;
                } else if (dispCols[index].startsWith("A")) {
                    if (operflag>0) groupopers.append("|");
                    groupopers.append("STRCAT(").append(index).append(")");
                    operflag ++;
                }
            }
            // Reached only when display_format has text. Otherwise both derived strings stay
            // empty, disp_type is PART, and group_col and merge_info store empty text.
            dispType = "ALL";
        } else {
            dispType = "PART";
        }

        zkClient.create(path.toString() + "/group_by_info", false, false);
        zkClient.create(path.toString() + "/group_by_info/disp_type", false, false);
        zkClient.create(path.toString() + "/group_by_info/group_col", false, false);
        zkClient.create(path.toString() + "/group_by_info/group_cond", false, false);
        zkClient.create(path.toString() + "/group_by_info/merge_info", false, false);
        zkClient.setData(path.toString() + "/group_by_info/disp_type", dispType);
        zkClient.setData(path.toString() + "/group_by_info/group_col", groupinfo.toString());
        // The stored condition carries the detail type after a caret, e.g. condition X for type
        // gsm stores "X^gsm".
        zkClient.setData(path.toString() + "/group_by_info/group_cond", node.getGroupCond()+"^" + node.getDetailType());
        zkClient.setData(path.toString() + "/group_by_info/merge_info", groupopers.toString());

        // Unlike ZKRegistryEtc, this loop writes no groovy_select child.
        for(SubSystem subSystem : node.getSystemList()){
            zkClient.create(path.toString() + "/" +  subSystem.getSerialNo() + "/record_type", subSystem.getRecordType(), false, false);
            zkClient.create(path.toString() + "/" + subSystem.getSerialNo() + "/select_info", subSystem.getBaseColInfo(), false, false);
            zkClient.create(path.toString() + "/" + subSystem.getSerialNo() + "/where_info", subSystem.getRowInfo(), false, false);
        }
        // Runs only after every node has been written. A ZKNodeException from any read prints its
        // stack trace, skips the remaining reads, and register returns normally.
        try {
            LOGGER.info((String) zkClient.getData(path.toString() + "/head_info"));
            LOGGER.info((String) zkClient.getData(path.toString() + "/group_by_info"));
            LOGGER.info((String) zkClient.getData(path.toString() + "/disp_info"));
            LOGGER.info((String) zkClient.getData(path.toString() + "/group_by_info/merge_info"));
        } catch (ZKNodeException e) {
            e.printStackTrace();
        }
    }
}
