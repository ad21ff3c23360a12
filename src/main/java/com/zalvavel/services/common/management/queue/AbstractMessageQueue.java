/*
 * Base for message queues that wraps backend-specific push, pop and delete hooks with a shared
 * deleted check, trace logging and a failure counter. Each public operation refuses to run once
 * the queue is marked deleted, then calls the subclass hook, and if that hook throws a
 * MessageQueueManagementException it increments MessageQueueOperationFailureCounterMetric and
 * rethrows. Push and delete hold the instance lock, while pop takes it only briefly to read the
 * flag. When called through a Spring retry proxy, InternalMessageQueueManagementException failures
 * are retried for up to three attempts, three seconds apart.
 */
package com.zalvavel.services.common.management.queue;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.management.queue.actuator.monitoring.MessageQueueOperationFailureCounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractMessageQueue<M> implements IMessageQueue<M> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractMessageQueue.class);

    /**
     * Must be injected or set through setMonitoringService before any hook can fail, since each
     * catch block calls it.
     */
    @Autowired
    protected IMonitoringService monitoringService;

    protected String queueName;

    /**
     * Set only after deleteQueue succeeds and never cleared, so a deleted queue rejects every
     * later push, pop and delete.
     */
    private boolean deleted = false;

    public AbstractMessageQueue(String queueName) {
        this.queueName = queueName;
    }

    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized void push(M message) throws MessageQueueManagementException, InterruptedException {
        if (logger.isTraceEnabled()) {
            logger.trace("Pushing message " + message + " to message queue " + queueName);
        }
        // This rejection is thrown outside the try, so it is not counted as a failure, and it is
        // not retried because it is not the internal subtype.
        if (deleted) {
            throw new MessageQueueManagementException("Message queue " + queueName + " is already marked as deleted");
        }
        try {
            pushMessage(message);
        } catch (MessageQueueManagementException e) {
            // Counts every failed attempt: a push that fails twice with the internal exception and
            // succeeds on the third try adds two to the counter.
            monitoringService.submitCounterIncrementMetric(MessageQueueOperationFailureCounterMetric.class);
            throw e;
        }
    }

    protected abstract void pushMessage(M message) throws MessageQueueManagementException, InterruptedException;

    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public <E extends M> E pop(Class<E> clazz) throws MessageQueueManagementException, InterruptedException {
        if (logger.isTraceEnabled()) {
            logger.trace("Popping message from message queue " + queueName);
        }
        // Reads the flag through the synchronized getter, because pop itself is not synchronized.
        if (isDeleted()) {
            throw new MessageQueueManagementException("Message queue " + queueName + " is already marked as deleted");
        }
        try {
            // Unchecked cast: popMessage is declared to return M, and only the class argument the
            // caller passes makes the result an E.
            E message = (E) popMessage(clazz);
            if (logger.isTraceEnabled()) {
                logger.trace("Popped message " + message + " from message queue " + queueName);
            }
            return message;
        } catch (MessageQueueManagementException e) {
            monitoringService.submitCounterIncrementMetric(MessageQueueOperationFailureCounterMetric.class);
            throw e;
        }
    }

    /**
     * Implementations may block until a message is available. pop does not hold this queue's lock
     * while it waits, so a push from another thread can still come in.
     */
    protected abstract <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException;

    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized void delete() throws MessageQueueManagementException {
        if (logger.isTraceEnabled()) {
            logger.trace("Deleting message queue " + queueName);
        }
        if (deleted) {
            throw new MessageQueueManagementException("Message queue " + queueName + " is already marked as deleted");
        }
        try {
            deleteQueue();
        } catch (MessageQueueManagementException e) {
            monitoringService.submitCounterIncrementMetric(MessageQueueOperationFailureCounterMetric.class);
            throw e;
        }
        // Reached only when deleteQueue returns normally, so a failed delete leaves the queue
        // usable and a retry can call deleteQueue again.
        deleted = true;
    }

    protected abstract void deleteQueue() throws MessageQueueManagementException;

    @Override
    public synchronized boolean isDeleted() {
        return deleted;
    }

    @Override
    public String getQueueName() {
        return queueName;
    }

    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }
}
