/*
 * Builds a counter metric with the fixed name "RedisTimeoutExceptionCount"; every instance gets
 * the same name because the constructor takes no arguments.
 */
package com.zalvavel.services.common.management.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisTimeoutExceptionCounterMetric extends CounterMetric {

  private static final Logger logger = LoggerFactory.getLogger(RedisTimeoutExceptionCounterMetric.class);

  public RedisTimeoutExceptionCounterMetric() {
    super("RedisTimeoutExceptionCount");
  }
}
