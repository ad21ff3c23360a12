/*
 * Creates in-memory queues by wrapping the name in a SimpleMessageQueueInfo and passing it to the
 * inherited messageQueueProvider.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.zalvavel.services.common.management.queue.AbstractMessageQueueManager;
import com.zalvavel.services.common.management.queue.IMessageQueue;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMessageQueueManager<M> extends AbstractMessageQueueManager<M> {

  private static final Logger logger = LoggerFactory.getLogger(SimpleMessageQueueManager.class);

  @Override
  protected IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException {

    // The initConfiguration flag is ignored, since nothing besides the name is configured for an
    // in-memory queue.
    return messageQueueProvider.createMessageQueue(new SimpleMessageQueueInfo(queueName));
  }
}
