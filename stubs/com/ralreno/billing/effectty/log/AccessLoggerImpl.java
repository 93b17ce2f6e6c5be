/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * writes the access log through the log4j logger it is given.
 */
package com.ralreno.billing.effectty.log;

import org.apache.log4j.Logger;

public class AccessLoggerImpl implements AccessLogger {
    private final Logger logger;

    public AccessLoggerImpl(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void access(String message) {
        logger.info(message);
    }
}
