/*
 * Creates Redis-backed queues by wrapping the name and the injected Redisson client in a
 * RedisMessageQueueInfo and passing it to the inherited messageQueueProvider.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.zalvavel.services.common.management.queue.AbstractMessageQueueManager;
import com.zalvavel.services.common.management.queue.IMessageQueue;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;

import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedisMessageQueueManager<M> extends AbstractMessageQueueManager<M> {

  private static final Logger logger = LoggerFactory.getLogger(RedisMessageQueueManager.class);

  @Autowired
  private RedissonClient redissonClient;

  @Override
  protected IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException {

    // The initConfiguration flag is ignored. The client is passed on as it is, so it must be set
    // by injection or through the setter before this runs.
    return messageQueueProvider.createMessageQueue(new RedisMessageQueueInfo(queueName, redissonClient));
  }

  public void setRedissonClient(RedissonClient redissonClient) {
    this.redissonClient = redissonClient;
  }
}
