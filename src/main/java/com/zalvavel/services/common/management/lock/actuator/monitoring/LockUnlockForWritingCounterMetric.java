/*
 * Counter metric named by appending LockUnlockForWritingCount to the caller's prefix; for example
 * "Orders" gives "OrdersLockUnlockForWritingCount", and a null prefix gives
 * "nullLockUnlockForWritingCount".
 */
package com.zalvavel.services.common.management.lock.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockUnlockForWritingCounterMetric extends CounterMetric {
    private static final Logger logger = LoggerFactory.getLogger(LockUnlockForWritingCounterMetric.class);

    public LockUnlockForWritingCounterMetric(String metricPrefix) {
        super(metricPrefix + "LockUnlockForWritingCount");
    }
}
