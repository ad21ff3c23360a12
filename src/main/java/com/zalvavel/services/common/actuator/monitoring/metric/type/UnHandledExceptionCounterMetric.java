/*
 * Builds a counter metric named from the throwable's simple class name plus
 * "UnHandledExceptionCount", for example "IllegalStateExceptionUnHandledExceptionCount".
 */
package com.zalvavel.services.common.actuator.monitoring.metric.type;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnHandledExceptionCounterMetric extends CounterMetric {

  private static final Logger logger = LoggerFactory.getLogger(UnHandledExceptionCounterMetric.class);

  public UnHandledExceptionCounterMetric(Throwable throwable) {
    super(throwable.getClass().getSimpleName() + "UnHandledExceptionCount");
  }
}
