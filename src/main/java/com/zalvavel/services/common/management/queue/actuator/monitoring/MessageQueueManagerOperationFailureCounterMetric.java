/*
 * Counter metric registered under the name MessageQueueManagerOperationFailureCount, which by its
 * name counts manager-level operation failures, separate from the per-queue counter.
 */
package com.zalvavel.services.common.management.queue.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageQueueManagerOperationFailureCounterMetric extends CounterMetric {

    private static final Logger logger = LoggerFactory.getLogger(MessageQueueManagerOperationFailureCounterMetric.class);

    public MessageQueueManagerOperationFailureCounterMetric() {
        super("MessageQueueManagerOperationFailureCount");
    }
}
