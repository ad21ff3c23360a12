/*
 * Helpers for interrupt handling. One restores the interrupt flag after an InterruptedException
 * was caught. The other sleeps in any time unit and lets InterruptedException reach the caller.
 */
package com.zalvavel.services.common.utils;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread helpers.
 */
public final class ThreadUtils {

    private static final Logger logger = LoggerFactory.getLogger(ThreadUtils.class);

    private ThreadUtils() {
    }

    /**
     * Sets the interrupt flag again on the current thread, after an InterruptedException cleared it.
     */
    public static void markThreadAsInterrupted() {
        if (logger.isTraceEnabled()) {
            logger.trace("Marking thread " + Thread.currentThread().getName() + " as interrupted");
        }
        Thread.currentThread().interrupt();
    }

    public static void sleepWithInterruptionException(long duration, TimeUnit timeUnit) throws InterruptedException {
        // A zero or negative duration returns at once, because TimeUnit.sleep does not sleep for
        // those.
        timeUnit.sleep(duration);
    }
}
