/*
 * Plugs RedisMessageQueue into AbstractMessageQueueProvider as the queue built for each queue
 * info.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.zalvavel.services.common.management.queue.AbstractMessageQueue;
import com.zalvavel.services.common.management.queue.AbstractMessageQueueProvider;
import com.zalvavel.services.common.management.queue.IMessageQueueInfo;

/**
 * Creates Redis-backed queues from a RedisMessageQueueInfo.
 */
public class RedisMessageQueueProvider<M> extends AbstractMessageQueueProvider<M> {

    /**
     * Hands the info to the constructor as it is, with no type check here.
     */
    @Override
    protected AbstractMessageQueue<M> createMessageQueueImpl(IMessageQueueInfo messageQueueInfo) {
        return new RedisMessageQueue<>(messageQueueInfo);
    }
}
