/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * where the servers of one cluster register, beside (not inside) ETC_CONF and DECODER_GROOVY.
 */
package com.ralreno.billing.effectty.cluster;

public class NodeRegistryUtils {

    public static String getRootPath(String serverName, String clusterName) {
        return "/" + serverName + "/" + clusterName + "/SERVERS";
    }
}
