/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * a ZooKeeper node that is missing or holds no data.
 */
package com.ralreno.billing.effectty.exception;

public class ZKNodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public ZKNodeException(String message) {
        super(message);
    }
}
