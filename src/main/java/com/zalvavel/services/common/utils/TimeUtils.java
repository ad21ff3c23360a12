/*
 * Converts a duration to milliseconds through TimeUnit; a null duration throws on unboxing.
 */
package com.zalvavel.services.common.utils;

import java.util.concurrent.TimeUnit;

/**
 * Time conversions.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static Long convertToMilliseconds(Long duration, TimeUnit timeUnit) {
        return timeUnit.toMillis(duration);
    }
}
