/*
 * Runs the delegate, then calls doAfterDelegation from a finally block. The hook therefore runs
 * even when the delegate throws, and the delegate's exception still propagates after the hook.
 */
package com.zalvavel.services.common.concurrent.runnable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Runnable that runs a delegate</h1>
 * Subclasses add their own step after the delegate through {@link #doAfterDelegation()}, which runs
 * even when the delegate throws.
 */
public class DelegatableRunnable implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(DelegatableRunnable.class);

    /**
     * Not checked for null; with null, run throws NullPointerException, and the hook still runs.
     */
    private Runnable delegateRunnable;

    public DelegatableRunnable(Runnable delegateRunnable) {
        this.delegateRunnable = delegateRunnable;
    }

    @Override
    public void run() {
        try {
            if (logger.isTraceEnabled()) {
                logger.trace("Running delegate " + delegateRunnable);
            }
            delegateRunnable.run();
        } finally {
            doAfterDelegation();
        }
    }

    /**
     * If an override throws here, that exception replaces any exception from the delegate, because
     * it is thrown from the finally block.
     */
    protected void doAfterDelegation() {
        // Default Implementation: Do nothing
    }

    @Override
    public String toString() {
        return "DelegatableRunnable{" +
                "delegateRunnable=" + delegateRunnable +
                '}';
    }
}
