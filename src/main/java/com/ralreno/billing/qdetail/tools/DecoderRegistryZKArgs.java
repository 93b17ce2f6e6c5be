/*
 * Command-line loader that publishes Groovy scripts to ZooKeeper. It takes a folder, gathers the
 * files FileUtils.searchFile returns for ".groovy", and creates one node per file under
 * /serverName/clusterName/DECODER_GROOVY holding that file's text. It then closes the shared
 * client.
 */
package com.ralreno.billing.qdetail.tools;

import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.common.util.FileUtils;
import com.ralreno.billing.qdetail.server.ServerProperties;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class DecoderRegistryZKArgs {

    /**
     * Built once when the class loads, from the server-side registryAddress setting. main uses it
     * for every create and closes it at the end.
     */
    private static ZKClient zkClient = ZKFactory.getZKClient(ServerProperties.getConfigByMap("registryAddress"));

    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("usage: DecoderRegistryZKArgs [groovypath]");
            System.exit(-1);
        }

        String filePath = args[0];

        StringBuilder path = new StringBuilder();
        path.append("/")
            .append(ServerProperties.getConfigByMap("serverName"))
            .append("/")
            .append(ServerProperties.getConfigByMap("clusterName"))
            .append("/DECODER_GROOVY");

        File folder = new File(filePath);
        File[] files = FileUtils.searchFile(folder, ".groovy");
        for (File file : files) {
            // The node name is the first piece after splitting. Every character of the separator
            // string splits, so both backslash and dot split, and "Foo.groovy" gives "Foo".
            String fileName = StringUtils.split(file.getName(), "\\.")[0];
            String fileStr = FileUtils.file2String(file, "");
            // Each script becomes a child of the same DECODER_GROOVY path, e.g.
            // /S/C/DECODER_GROOVY/Foo for serverName S and clusterName C.
            zkClient.create(path.toString() + "/" + fileName, fileStr, false, false);
        }

        zkClient.close();
        System.out.println("加载完成！");
    }
}
