/*
 * Implements a named message queue on a Redis blocking queue, reached through the Redisson client
 * taken from the queue info. Push, pop and delete each look the queue up by the inherited
 * queueName, so instances built with the same name and client work on the same Redis list. Redis
 * failures become InternalMessageQueueManagementException, and timeouts are also counted through
 * the inherited monitoring service. Other failures become MessageQueueManagementException, while
 * thread interrupts pass through unchanged.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.zalvavel.services.common.management.actuator.monitoring.RedisTimeoutExceptionCounterMetric;
import com.zalvavel.services.common.management.queue.AbstractMessageQueue;
import com.zalvavel.services.common.management.queue.IMessageQueueInfo;
import com.zalvavel.services.common.management.queue.InternalMessageQueueManagementException;
import com.zalvavel.services.common.management.queue.MessageQueueManagementException;

import org.redisson.api.RBlockingQueue;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.redisson.client.RedisTimeoutException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RedisMessageQueue<M> extends AbstractMessageQueue<M> {

  private static final Logger logger = LoggerFactory.getLogger(RedisMessageQueue.class);

  private RedissonClient redissonClient;

  private RedisMessageQueue() {

    super(null);
  }

  public RedisMessageQueue(IMessageQueueInfo messageQueueInfo) {

    super(messageQueueInfo.getQueueName());

    // The info must be a RedisMessageQueueInfo; any other kind of info fails here with
    // ClassCastException.
    RedisMessageQueueInfo redisMessageQueueInfo = (RedisMessageQueueInfo) messageQueueInfo;

    redissonClient = redisMessageQueueInfo.getRedissonClient();
  }

  @Override
  protected void pushMessage(M message) throws MessageQueueManagementException, InterruptedException {

    try {
      RBlockingQueue<M> queue = redissonClient.getBlockingQueue(queueName);
      queue.put(message);
    } catch (InterruptedException e) {
      throw e;
    } catch (RedisException e) {
      // Only timeouts are counted in the metric; other Redis errors are wrapped without one.
      if (e instanceof RedisTimeoutException) {
        monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
      }
      throw new InternalMessageQueueManagementException("Failed to push message " + message + " to message queue " + queueName, e);
    } catch (Exception e) {
      throw new MessageQueueManagementException("Failed to push message " + message + " to message queue " + queueName, e);
    }
  }

  @Override
  protected <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException {

    try {
      RBlockingQueue<M> queue = redissonClient.getBlockingQueue(queueName);
      // Blocks until an element exists. The clazz argument only feeds the error messages, and the
      // element is not checked against it.
      return queue.take();
    } catch (InterruptedException e) {
      throw e;
    } catch (RedisException e) {
      if (e instanceof RedisTimeoutException) {
        monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
      }
      throw new InternalMessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + queueName, e);
    } catch (Exception e) {
      throw new MessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + queueName, e);
    }
  }

  @Override
  protected void deleteQueue() throws MessageQueueManagementException {

    try {
      RBlockingQueue<M> queue = redissonClient.getBlockingQueue(queueName);
      // Empties the list before removing the key. A failure in either step is wrapped by the same
      // rules as push and pop, but there is no separate interrupt clause.
      queue.clear();
      queue.delete();
    } catch (RedisException e) {
      if (e instanceof RedisTimeoutException) {
        monitoringService.submitCounterIncrementMetric(RedisTimeoutExceptionCounterMetric.class);
      }
      throw new InternalMessageQueueManagementException("Failed to delete message queue " + queueName, e);
    } catch (Exception e) {
      throw new MessageQueueManagementException("Failed to delete message queue " + queueName, e);
    }
  }
}
