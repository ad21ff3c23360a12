/*
 * Builds a counter metric named from the throwable's simple class name plus "UnHandledErrorCount",
 * for example "OutOfMemoryErrorUnHandledErrorCount".
 */
package com.zalvavel.services.common.actuator.monitoring.metric.type;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnHandledErrorCounterMetric extends CounterMetric {

  private static final Logger logger = LoggerFactory.getLogger(UnHandledErrorCounterMetric.class);

  public UnHandledErrorCounterMetric(Throwable throwable) {
    super(throwable.getClass().getSimpleName() + "UnHandledErrorCount");
  }
}
