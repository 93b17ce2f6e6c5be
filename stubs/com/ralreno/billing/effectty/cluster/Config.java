/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * a server's settings as ServerConfig reads them from server.properties.
 */
package com.ralreno.billing.effectty.cluster;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private String registryAddress;
    private String serverName;
    private String clusterName;
    private int listenPort;
    private String identity;
    private Map<String, String> parameters = new HashMap<String, String>();

    public String getRegistryAddress() {
        return registryAddress;
    }

    public void setRegistryAddress(String registryAddress) {
        this.registryAddress = registryAddress;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public int getListenPort() {
        return listenPort;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "Config{registryAddress='" + registryAddress + "', serverName='" + serverName
                + "', clusterName='" + clusterName + "', listenPort=" + listenPort
                + ", identity='" + identity + "', parameters=" + parameters + "}";
    }
}
