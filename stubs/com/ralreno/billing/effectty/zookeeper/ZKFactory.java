/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * a new ZKClient each call, so a caller may close its own.
 */
package com.ralreno.billing.effectty.zookeeper;

public class ZKFactory {

    public static ZKClient getZKClient(String address) {
        return new ZKClient(address);
    }
}
