/*
 * Counter metric named by appending LockUnlockForReadingCount to the caller's prefix; for example
 * "Orders" gives "OrdersLockUnlockForReadingCount", and a null prefix gives
 * "nullLockUnlockForReadingCount".
 */
package com.zalvavel.services.common.management.lock.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockUnlockForReadingCounterMetric extends CounterMetric {
    private static final Logger logger = LoggerFactory.getLogger(LockUnlockForReadingCounterMetric.class);

    public LockUnlockForReadingCounterMetric(String metricPrefix) {
        super(metricPrefix + "LockUnlockForReadingCount");
    }
}
