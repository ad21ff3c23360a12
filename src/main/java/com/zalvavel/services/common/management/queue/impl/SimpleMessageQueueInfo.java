/*
 * Carries only a queue name, which is all SimpleMessageQueue needs.
 */
package com.zalvavel.services.common.management.queue.impl;

import com.zalvavel.services.common.management.queue.IMessageQueueInfo;

public class SimpleMessageQueueInfo implements IMessageQueueInfo {

  private String queueName;

  /**
   * The name is stored as given; null is not rejected here.
   */
  public SimpleMessageQueueInfo(String queueName) {

    this.queueName = queueName;
  }

  @Override
  public String getQueueName() {

    return queueName;
  }

  @Override
  public String toString() {

    return "SimpleMessageQueueInfo{" + "queueName='" + queueName + '\'' + '}';
  }
}
