/*
 * Implements a message queue in process memory on an unbounded LinkedBlockingQueue. Messages live
 * only as long as this instance and are never shared between instances, even when they have the
 * same name.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.zalvavel.services.common.management.queue.AbstractMessageQueue;
import com.zalvavel.services.common.management.queue.IMessageQueueInfo;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SimpleMessageQueue<M> extends AbstractMessageQueue<M> {

  private static final Logger logger = LoggerFactory.getLogger(SimpleMessageQueue.class);

  private BlockingQueue<M> queue;

  private SimpleMessageQueue() {

    super(null);
    queue = new LinkedBlockingQueue<>();
  }

  public SimpleMessageQueue(IMessageQueueInfo messageQueueInfo) {

    super(messageQueueInfo.getQueueName());
    queue = new LinkedBlockingQueue<>();
  }

  @Override
  protected void pushMessage(M message) throws MessageQueueManagementException, InterruptedException {

    // Blocks only at capacity, which the default constructor sets to Integer.MAX_VALUE; a null
    // message throws NullPointerException.
    queue.put(message);
  }

  @Override
  protected <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException {

    return queue.take();
  }

  @Override
  protected void deleteQueue() throws MessageQueueManagementException {

    queue.clear();
    // After this the instance cannot be reused, because push or pop would dereference the null
    // queue.
    queue = null;
  }
}
