/*
 * Caches queues by name and creates each one on first use through a subclass hook. acquireQueue
 * normalizes the name with adjustQueueName and returns the cached queue if there is one; otherwise
 * it calls createQueue and stores the result. removeQueue deletes the queue and then drops its
 * entry. Both methods run under the manager's lock, which also guards the map, and subclasses
 * build queues through the injected MessageQueueProvider.
 */
package com.zalvavel.services.common.management.queue;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractMessageQueueManager<M> implements IMessageQueueManager<M> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractMessageQueueManager.class);

    @Autowired
    protected MessageQueueProvider<M> messageQueueProvider;

    /**
     * Keyed by the adjusted name. It is a plain HashMap, so every access has to stay inside the
     * synchronized methods.
     */
    protected Map<String, IMessageQueue<M>> messageQueues = new HashMap<String, IMessageQueue<M>>();

    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public IMessageQueue<M> acquireQueue(String queueName) throws MessageQueueManagementException {
        // Shortcut that never applies initial configuration.
        return acquireQueue(queueName, false);
    }

    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized IMessageQueue<M> acquireQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException {
        if (logger.isTraceEnabled()) {
            logger.trace("Acquiring message queue " + queueName);
        }
        queueName = adjustQueueName(queueName);
        IMessageQueue<M> messageQueue = messageQueues.get(queueName);
        // initConfiguration only matters when the name is not cached yet; acquiring an existing
        // name with true does not reconfigure it.
        if (messageQueue == null) {
            messageQueue = createQueue(queueName, initConfiguration);
            if (logger.isTraceEnabled()) {
                logger.trace("Created message queue " + messageQueue + " for queue name " + queueName);
            }
            messageQueues.put(queueName, messageQueue);
        }
        if (logger.isTraceEnabled()) {
            logger.trace("Acquired message queue " + messageQueue + " for queue name " + queueName);
        }
        return messageQueue;
    }

    protected abstract IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException;

    @Override
    @Retryable(include = InternalMessageQueueManagementException.class, maxAttempts = 3, backoff = @Backoff(delay = 3000))
    public synchronized void removeQueue(IMessageQueue<M> messageQueue) throws MessageQueueManagementException {
        // The lookup key is the queue's own reported name, which matches the map key only if
        // createQueue built the queue with the adjusted name it was given.
        String queueName = messageQueue.getQueueName();
        if (logger.isTraceEnabled()) {
            logger.trace("Removing message queue " + queueName);
        }
        // Only drops the entry of an already deleted queue, since calling delete() on it would
        // throw.
        if (messageQueue.isDeleted()) {
            if (logger.isInfoEnabled()) {
                logger.info("Message queue " + queueName + " was already deleted - Ignoring the remove queue call");
            }
            // The two-argument remove drops the entry only while it still maps to an equal queue,
            // so a different queue cached under that name is kept.
            messageQueues.remove(queueName, messageQueue);
            return;
        }
        // If delete throws, the method exits before the removal below, so the entry stays cached
        // and the queue stays usable.
        deleteQueue(messageQueue);
        messageQueues.remove(queueName);
    }

    /**
     * Hook between removeQueue and the queue's own delete; overriding it changes how removal
     * deletes a queue.
     */
    protected void deleteQueue(IMessageQueue<M> messageQueue) throws MessageQueueManagementException {
        messageQueue.delete();
    }

    /**
     * Returns the name unchanged by default; subclasses map caller names onto names their backend
     * accepts.
     */
    protected String adjustQueueName(String queueName) {
        return queueName;
    }

    public void setMessageQueueProvider(MessageQueueProvider<M> messageQueueProvider) {
        this.messageQueueProvider = messageQueueProvider;
    }
}
