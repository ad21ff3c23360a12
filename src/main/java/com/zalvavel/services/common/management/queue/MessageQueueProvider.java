/*
 * Factory that the manager calls to turn queue info into a queue.
 */
package com.zalvavel.services.common.management.queue;

public interface MessageQueueProvider<M> {

    IMessageQueue<M> createMessageQueue(IMessageQueueInfo messageQueueInfo);
}
