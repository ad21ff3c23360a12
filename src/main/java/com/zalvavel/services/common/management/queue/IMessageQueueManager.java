/*
 * Contract for getting queues by name, optionally applying initial configuration, and for removing
 * and deleting a queue.
 */
package com.zalvavel.services.common.management.queue;

public interface IMessageQueueManager<M> {

    IMessageQueue<M> acquireQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException;

    IMessageQueue<M> acquireQueue(String queueName) throws MessageQueueManagementException;

    void removeQueue(IMessageQueue<M> messageQueue) throws MessageQueueManagementException;
}
