/*
 * Counter metric with the fixed name TryLockTimeoutCount; unlike the lock-unlock counters it takes
 * no prefix, so every instance reports under that same name.
 */
package com.zalvavel.services.common.management.lock.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TryLockTimeoutCounterMetric extends CounterMetric {
    private static final Logger logger = LoggerFactory.getLogger(TryLockTimeoutCounterMetric.class);

    public TryLockTimeoutCounterMetric() {
        super("TryLockTimeoutCount");
    }
}
