/*
 * Counter metric named by appending LockUnlockCount to the caller's prefix, so lock managers built
 * with different prefixes report under distinct counter names.
 */
package com.zalvavel.services.common.management.lock.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockUnlockCounterMetric extends CounterMetric {
    private static final Logger logger = LoggerFactory.getLogger(LockUnlockCounterMetric.class);

    public LockUnlockCounterMetric(String metricPrefix) {
        super(metricPrefix + "LockUnlockCount");
    }
}
