/*
 * Stand-in for the maker's load balancer (com.ralreno.billing.effectty), which no registry serves:
 * picks a node by a hash of the key, so one key keeps going to one node while the nodes stay.
 */
package com.ralreno.billing.effectty.client;

import com.ralreno.billing.effectty.cluster.Node;

import java.util.List;

public class HashLoadBalance implements LoadBalance {

    @Override
    public Node select(List<Node> nodes, String key) {
        return nodes.get(Math.floorMod(key.hashCode(), nodes.size()));
    }
}
