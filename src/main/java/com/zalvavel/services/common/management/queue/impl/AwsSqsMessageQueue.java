/*
 * SQS-backed queue. Push sends the message as a JSON body. Pop polls until a message arrives,
 * parses it into the requested class and deletes it by receipt handle. Delete removes the whole
 * queue by URL. The client, queue URL and poll sleep settings come from the AwsSqsMessageQueueInfo
 * given to the constructor. Each hook turns SQS service errors into
 * InternalMessageQueueManagementException so the base class retries them, an aborted client call
 * into InterruptedException, and any other error into a plain MessageQueueManagementException that
 * is not retried.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.amazonaws.AbortedException;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.AmazonSQSException;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.DeleteQueueRequest;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.zalvavel.services.common.management.queue.AbstractMessageQueue;
import com.zalvavel.services.common.management.queue.IMessageQueueInfo;
import com.zalvavel.services.common.management.queue.InternalMessageQueueManagementException;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;
import com.zalvavel.services.common.utils.JsonUtils;
import com.zalvavel.services.common.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AwsSqsMessageQueue<M> extends AbstractMessageQueue<M> {

    private static final Logger logger = LoggerFactory.getLogger(AwsSqsMessageQueue.class);

    private AmazonSQS amazonSQSClient;

    private String queueUrl;

    private Long receiveMessageIterationSleepDuration;

    private TimeUnit receiveMessageIterationSleepTimeUnit;

    /**
     * Leaves every field null, so a queue built this way has no client or URL.
     */
    private AwsSqsMessageQueue() {
        super(null);
    }

    public AwsSqsMessageQueue(IMessageQueueInfo messageQueueInfo) {
        super(messageQueueInfo.getQueueName());
        // Any other info type fails here with a ClassCastException.
        AwsSqsMessageQueueInfo awsSqsMessageQueueInfo = (AwsSqsMessageQueueInfo) messageQueueInfo;
        this.amazonSQSClient = awsSqsMessageQueueInfo.getAmazonSQSClient();
        this.queueUrl = awsSqsMessageQueueInfo.getQueueUrl();
        this.receiveMessageIterationSleepDuration = awsSqsMessageQueueInfo.getReceiveMessageIterationSleepDuration();
        this.receiveMessageIterationSleepTimeUnit = awsSqsMessageQueueInfo.getReceiveMessageIterationSleepTimeUnit();
    }

    @Override
    protected void pushMessage(M message) throws MessageQueueManagementException, InterruptedException {
        try {
            // Marshalling happens inside the try, so a serialization error surfaces as the
            // non-retried MessageQueueManagementException.
            String value = JsonUtils.marshall(message);
            amazonSQSClient.sendMessage(new SendMessageRequest(queueUrl, value));
        } catch (AmazonSQSException e) {
            throw new InternalMessageQueueManagementException("Failed to push message " + message + " to message queue " + queueName, e);
        } catch (AbortedException e) {
            // Only the abort message is carried over; the original exception is not attached as a
            // cause.
            throw new InterruptedException(e.getMessage());
        } catch (Exception e) {
            throw new MessageQueueManagementException("Failed to push message " + message + " to message queue " + queueName , e);
        }
    }

    @Override
    protected <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException {
        // Each receive waits up to one second on the server for a message before returning empty.
        ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(queueUrl).withWaitTimeSeconds(1);
        // Blocks until a message arrives, sleeping between empty receives
        while (true) {
            try {
                List<Message> messages = amazonSQSClient.receiveMessage(receiveMessageRequest).getMessages();
                if (messages != null && messages.size() > 0) {
                    // Only the first returned message is used.
                    Message currentMessage = messages.get(0);
                    String value = currentMessage.getBody();
                    // Parsing comes before the delete, so a body that cannot be parsed stays in
                    // SQS and the pop fails without a retry.
                    E message = JsonUtils.unMarshall(value, clazz);
                    // Deleting right after a successful parse is what makes the pop consume the
                    // message.
                    amazonSQSClient.deleteMessage(new DeleteMessageRequest(queueUrl, currentMessage.getReceiptHandle()));
                    return message;
                }
            } catch (AmazonSQSException e) {
                throw new InternalMessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + queueName, e);
            } catch (AbortedException e) {
                throw new InterruptedException(e.getMessage());
            } catch (Exception e) {
                throw new MessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + queueName, e);
            }
            // Reached only after an empty receive. With the manager defaults of one second, an
            // idle queue is polled about every two seconds: one second of server wait plus one
            // second of sleep. The duration must not be null, because longValue() is called on it.
            ThreadUtils.sleepWithInterruptionException(receiveMessageIterationSleepDuration.longValue(), receiveMessageIterationSleepTimeUnit);
        }
    }

    @Override
    protected void deleteQueue() throws MessageQueueManagementException {
        try {
            // Deletes the remote queue by URL; the base class marks this instance deleted only
            // after this returns.
            amazonSQSClient.deleteQueue(new DeleteQueueRequest(queueUrl));
        } catch (AmazonSQSException e) {
            throw new InternalMessageQueueManagementException("Failed to delete message queue " + queueName, e);
        } catch (Exception e) {
            throw new MessageQueueManagementException("Failed to delete message queue " + queueName, e);
        }
     }

    public String getQueueUrl() {
        return queueUrl;
    }

}
