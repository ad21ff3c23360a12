/*
 * Carries the queue name and the Redisson client that a RedisMessageQueue needs, and hands both
 * over through its getters.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.zalvavel.services.common.management.queue.IMessageQueueInfo;

import org.redisson.api.RedissonClient;

class RedisMessageQueueInfo implements IMessageQueueInfo {

  private String queueName;
  private RedissonClient redissonClient;

  public RedisMessageQueueInfo(String queueName, RedissonClient redissonClient) {

    this.queueName = queueName;
    this.redissonClient = redissonClient;
  }

  @Override
  public String getQueueName() {

    return queueName;
  }

  public RedissonClient getRedissonClient() {

    return redissonClient;
  }

  @Override
  public String toString() {

    // Includes the client's own toString, so log output shows which client the queue will use.
    return "RedisMessageQueueInfo{" + "queueName='" + queueName + '\'' + ", redissonClient=" + redissonClient + '}';
  }
}
