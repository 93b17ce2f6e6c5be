/*
 * Command-line tool that registers the query configuration files in a folder. For each file
 * FileUtils.searchFile returns for "query_", it builds an EtcConfiguration and hands it to a new
 * ZKRegistryEtc. That registry rewrites the type's subtree under the client-side clusterName.
 */
package com.ralreno.billing.qdetail.tools;

import com.ralreno.billing.qdetail.client.ClientProperties;
import com.ralreno.billing.qdetail.common.util.FileUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EtcRegistryZKArgs {
    private static Logger LOGGER = LoggerFactory.getLogger(EtcRegistryZKArgs.class);

    public static void main(String[] args) {
        if (args.length < 1){
            System.out.println("usage: EtcRegistryZKArgs [etcpath]");
            System.exit(-1);
        }

        String filePath = args[0];
        File folder = new File(filePath);
        File[] files = FileUtils.searchFile(folder, "query_");
        for (File file : files){
            EtcConfigBuilder ec = new EtcConfigBuilder();
            ec.setFileName(file.getName());
            ec.setFilePath(filePath);
            ec.build();
            EtcConfiguration etcConfiguration = ec.getConfiguration();
            // A new registry is made for each file, since register closes its client when done. If
            // build throws, the loop stops, and files handled earlier stay registered.
            ZKRegistryEtc zkRegistryEtc = new ZKRegistryEtc(ClientProperties.getConfigByMap("registryAddress"));
            zkRegistryEtc.register(etcConfiguration, ClientProperties.getConfigByMap("clusterName"));
        }
    }
}
