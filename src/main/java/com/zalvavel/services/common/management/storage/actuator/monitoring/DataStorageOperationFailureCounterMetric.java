/*
 * Counter metric under the fixed name DataStorageOperationFailureCount; the name goes to the
 * CounterMetric base, which holds the counting behaviour.
 */
package com.zalvavel.services.common.management.storage.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reusable class handling data storage related failures
 */
public class DataStorageOperationFailureCounterMetric extends CounterMetric {

    private static final Logger logger = LoggerFactory.getLogger(DataStorageOperationFailureCounterMetric.class);

    /**
     * Takes no arguments, so every instance carries the same name.
     */
    public DataStorageOperationFailureCounterMetric() {
        super("DataStorageOperationFailureCount");
    }

}
