/*
 * Minimal queue description that a provider receives, exposing only the name.
 */
package com.zalvavel.services.common.management.queue;

public interface IMessageQueueInfo {

    String getQueueName();
}
