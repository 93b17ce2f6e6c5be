/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves.
 */
package com.ralreno.billing.effectty.support;

public class SystemClock {

    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
