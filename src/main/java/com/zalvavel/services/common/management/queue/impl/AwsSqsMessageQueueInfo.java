/*
 * Holds what an SQS queue needs. The manager builds it when it creates a queue and the queue's
 * constructor reads it back; no field changes after construction.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.amazonaws.services.sqs.AmazonSQS;
import com.zalvavel.services.common.management.queue.IMessageQueueInfo;

import java.util.concurrent.TimeUnit;

class AwsSqsMessageQueueInfo implements IMessageQueueInfo {

    private String queueName;

    private AmazonSQS amazonSQSClient;

    /**
     * URL that SQS returned when the queue was created; each queue request uses it instead of the
     * name.
     */
    private String queueUrl;

    /**
     * Pause between empty receives, applied with the unit field and copied from the manager's
     * settings when the queue is created.
     */
    private Long receiveMessageIterationSleepDuration;

    private TimeUnit receiveMessageIterationSleepTimeUnit;

    public AwsSqsMessageQueueInfo(String queueName, AmazonSQS amazonSQSClient, String queueUrl, Long receiveMessageIterationSleepDuration, TimeUnit receiveMessageIterationSleepTimeUnit) {
        this.queueName = queueName;
        this.amazonSQSClient = amazonSQSClient;
        this.queueUrl = queueUrl;
        this.receiveMessageIterationSleepDuration = receiveMessageIterationSleepDuration;
        this.receiveMessageIterationSleepTimeUnit = receiveMessageIterationSleepTimeUnit;
    }

    @Override
    public String getQueueName() {
        return queueName;
    }

    public AmazonSQS getAmazonSQSClient() {
        return amazonSQSClient;
    }

    public String getQueueUrl() {
        return queueUrl;
    }

    public Long getReceiveMessageIterationSleepDuration() {
        return receiveMessageIterationSleepDuration;
    }

    public TimeUnit getReceiveMessageIterationSleepTimeUnit() {
        return receiveMessageIterationSleepTimeUnit;
    }

    /**
     * Includes the client's own string form alongside the settings.
     */
    @Override
    public String toString() {
        return "AwsSqsMessageQueueInfo{" +
            "queueName='" + queueName + '\'' +
            ", amazonSQSClient=" + amazonSQSClient +
            ", queueUrl='" + queueUrl + '\'' +
            ", receiveMessageIterationSleepDuration=" + receiveMessageIterationSleepDuration +
            ", receiveMessageIterationSleepTimeUnit=" + receiveMessageIterationSleepTimeUnit +
            '}';
    }
}
