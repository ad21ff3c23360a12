/*
 * Level-checked wrappers for logging a prebuilt message in one call; the message string is still
 * built before the call, whatever the level.
 */
package com.zalvavel.services.common.utils;

import org.slf4j.Logger;

/**
 * Logs a message only when the level is enabled.
 */
public final class LoggerUtils {

    private LoggerUtils() {
    }

    public static void trace(Logger logger, String message) {
        if (logger.isTraceEnabled()) {
            logger.trace(message);
        }
    }

    public static void warn(Logger logger, String message) {
        if (logger.isWarnEnabled()) {
            logger.warn(message);
        }
    }
}
