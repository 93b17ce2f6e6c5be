/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * one registered server, named in ZooKeeper as "ip:port". Equal nodes are equal map keys.
 */
package com.ralreno.billing.effectty.cluster;

public class Node {
    private final String ip;
    private final int port;

    public Node(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Reads a registry node name "ip:port". */
    public static Node parse(String fullString) {
        int sep = fullString.lastIndexOf(':');
        return new Node(fullString.substring(0, sep), Integer.parseInt(fullString.substring(sep + 1)));
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getFullString() {
        return ip + ":" + port;
    }

    public String toFullString() {
        return getFullString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Node)) {
            return false;
        }
        Node other = (Node) o;
        return port == other.port && ip.equals(other.ip);
    }

    @Override
    public int hashCode() {
        return ip.hashCode() * 31 + port;
    }

    @Override
    public String toString() {
        return getFullString();
    }
}
