/*
 * Builds a counter metric named after the throwable's simple class name plus
 * "HandledExceptionCount", so an IOException gives "IOExceptionHandledExceptionCount"; a null
 * throwable throws NullPointerException.
 */
package com.zalvavel.services.common.actuator.monitoring.metric.type;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandledExceptionCounterMetric extends CounterMetric {

  private static final Logger logger = LoggerFactory.getLogger(HandledExceptionCounterMetric.class);
  
  public HandledExceptionCounterMetric(Throwable throwable) {
    super(throwable.getClass().getSimpleName() + "HandledExceptionCount");
  }
}
