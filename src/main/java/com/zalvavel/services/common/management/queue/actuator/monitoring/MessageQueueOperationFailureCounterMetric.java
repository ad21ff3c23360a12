/*
 * Counter metric named MessageQueueOperationFailureCount. AbstractMessageQueue submits it by class
 * each time a push, pop or delete hook throws a queue-management failure.
 */
package com.zalvavel.services.common.management.queue.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageQueueOperationFailureCounterMetric extends CounterMetric {

    private static final Logger logger = LoggerFactory.getLogger(MessageQueueOperationFailureCounterMetric.class);

    public MessageQueueOperationFailureCounterMetric() {
        super("MessageQueueOperationFailureCount");
    }
}
