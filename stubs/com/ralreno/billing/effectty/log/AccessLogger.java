/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * one line of the access log a request.
 */
package com.ralreno.billing.effectty.log;

public interface AccessLogger {

    void access(String message);
}
