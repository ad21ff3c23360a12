/*
 * Picks the metric prefix to use: the given prefix when it is non-null, otherwise the resource id.
 */
package com.zalvavel.services.common.management.lock.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LockUtils {

    private static final Logger logger = LoggerFactory.getLogger(LockUtils.class);

    private LockUtils() {

    }

    public static String generateMetricPrefix(String metricPrefix, String resourceId) {
        return metricPrefix != null ? metricPrefix : resourceId;
    }
}
