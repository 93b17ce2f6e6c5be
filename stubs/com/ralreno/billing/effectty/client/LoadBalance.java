/*
 * Stand-in for the maker's framework type (com.ralreno.billing.effectty), which no registry serves:
 * what AbstractClient asks of the class that loadBalanceClazz names.
 */
package com.ralreno.billing.effectty.client;

import com.ralreno.billing.effectty.cluster.Node;

import java.util.List;

public interface LoadBalance {

    Node select(List<Node> nodes, String key);
}
