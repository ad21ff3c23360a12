/*
 * Counter metric under the fixed name DataStorageManagerOperationFailureCount; each instance hands
 * that name to the CounterMetric base, which holds the counting behaviour.
 */
package com.zalvavel.services.common.management.storage.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reusable class handling data storage manager related failures
 */
public class DataStorageManagerOperationFailureCounterMetric extends CounterMetric {

    private static final Logger logger = LoggerFactory.getLogger(DataStorageManagerOperationFailureCounterMetric.class);

    /**
     * Takes no arguments, so the metric name can't differ between instances.
     */
    public DataStorageManagerOperationFailureCounterMetric() {
        super("DataStorageManagerOperationFailureCount");
    }

}
