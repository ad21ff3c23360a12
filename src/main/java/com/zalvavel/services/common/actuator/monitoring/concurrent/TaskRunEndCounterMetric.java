package com.zalvavel.services.common.actuator.monitoring.concurrent;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Metric responsible for task run end counter.</h1>
 * Metric is derived from {@link CounterMetric}
 *
 * <p>
 */
public class TaskRunEndCounterMetric
extends CounterMetric
{
    /**
     * Logger used to log events for this class
     */
    static private final Logger logger = LoggerFactory.getLogger(TaskRunEndCounterMetric.class);

    /**
     * The thread name is prefixed with no separator: "worker-1" gives "worker-1TaskRunEndCount",
     * so there is one metric name per thread.
     */
    public TaskRunEndCounterMetric(String threadName)
    {
        super(threadName + "TaskRunEndCount");
    }
}
