/*
 * Manager that creates SQS queues for the names passed to acquireQueue. The constructor builds one
 * SQS client, using explicit credentials when AwsUtils says to, and fails unless the named region
 * exists and supports SQS; every queue shares that client. createQueue asks SQS for the queue's
 * URL, optionally sets its attributes, and hands the URL, client and poll settings to the provider
 * to build the queue.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.AmazonSQSException;
import com.amazonaws.services.sqs.model.CreateQueueRequest;
import com.amazonaws.services.sqs.model.SetQueueAttributesRequest;
import com.zalvavel.services.common.management.queue.AbstractMessageQueueManager;
import com.zalvavel.services.common.management.queue.IMessageQueue;
import com.zalvavel.services.common.management.queue.InternalMessageQueueManagementException;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;
import com.zalvavel.services.common.management.utils.AwsUtils;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AwsSqsMessageQueueManager<M> extends AbstractMessageQueueManager<M> {

    private static final Logger logger = LoggerFactory.getLogger(AwsSqsMessageQueueManager.class);

    private AmazonSQS amazonSQSClient;

    /**
     * Default pause of one second between empty receives. The setters only affect queues created
     * afterwards, because each queue's info gets its own copy of the value.
     */
    private Long receiveMessageIterationSleepDuration = 1L;

    private TimeUnit receiveMessageIterationSleepTimeUnit = TimeUnit.SECONDS;

    public AwsSqsMessageQueueManager(AWSCredentials awsCredentials, String regionName) throws MessageQueueManagementException {
        amazonSQSClient = AwsUtils.shouldUseAWSCredentials(awsCredentials) ? new AmazonSQSClient(awsCredentials) : new AmazonSQSClient();
        Region region = AwsUtils.constructRegion(regionName);
        // A null region and a region without SQS support both lead to the same error.
        if (region == null || !region.isServiceSupported("sqs")) {
            throw new MessageQueueManagementException("Error constructing region");
        } else {
            amazonSQSClient.setRegion(region);
        }
    }

    @Override
    protected IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException {
        try {
            // SQS returns the existing URL when a queue with this name already exists, so this
            // also picks up queues created earlier.
            String queueUrl = amazonSQSClient.createQueue(new CreateQueueRequest(queueName)).getQueueUrl();
            if (initConfiguration) {
                // Attributes are set only when the caller asks. Messages are kept for 60 seconds,
                // and a received message stays hidden from other receivers for 1200 seconds, which
                // is twenty minutes.
                SetQueueAttributesRequest queueAttributesRequest = new SetQueueAttributesRequest().withQueueUrl(queueUrl)
                        .addAttributesEntry("MessageRetentionPeriod", "60").
                                addAttributesEntry("VisibilityTimeout", "1200");
                amazonSQSClient.setQueueAttributes(queueAttributesRequest);
            }
            // Requires messageQueueProvider to be injected or set; a missing provider ends up as
            // the non-retried exception in the last catch.
            return messageQueueProvider.createMessageQueue(new AwsSqsMessageQueueInfo(queueName, amazonSQSClient, queueUrl, receiveMessageIterationSleepDuration, receiveMessageIterationSleepTimeUnit));
        } catch (AmazonSQSException e) {
            throw new InternalMessageQueueManagementException("Failed to acquire queue " + queueName, e);
        } catch (Exception e) {
            throw new MessageQueueManagementException("Failed to acquire queue " + queueName, e);
        }
    }

    @Override
    protected String adjustQueueName(String queueName) {
        // Dots and colons both become underscores: "jobs.in:a" becomes "jobs_in_a", so "a.b" and
        // "a_b" share one cached queue.
        String newQueueName = queueName.replace(".", "_").replace(":", "_");
        if (logger.isTraceEnabled()) {
            logger.trace("Adjusted queue name " + queueName + " into " + newQueueName);
        }
        return newQueueName;
    }

    public void setReceiveMessageIterationSleepDuration(Long receiveMessageIterationSleepDuration) {
        this.receiveMessageIterationSleepDuration = receiveMessageIterationSleepDuration;
    }

    public void setReceiveMessageIterationSleepTimeUnit(TimeUnit receiveMessageIterationSleepTimeUnit) {
        this.receiveMessageIterationSleepTimeUnit = receiveMessageIterationSleepTimeUnit;
    }
}
