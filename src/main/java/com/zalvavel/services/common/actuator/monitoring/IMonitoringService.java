/*
 * Declares metric submission in pairs. One method takes a built metric, the other takes the
 * metric's class and leaves building it to the implementation. Counters get increment, decrement
 * and reset; gauges get a value.
 */
package com.zalvavel.services.common.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;

/**
 * Submits gauge and counter metrics, either ready-made or built from their class.
 */
public interface IMonitoringService {

    void submitGaugeMetric(IGaugeMetric gaugeMetric);

    <T extends IGaugeMetric> void submitGaugeMetric(Class<T> gaugeMetricClass, double value);

    void submitCounterIncrementMetric(ICounterMetric counterMetric);

    <T extends ICounterMetric> void submitCounterIncrementMetric(Class<T> counterMetricClass);

    void submitCounterDecrementMetric(ICounterMetric counterMetric);

    <T extends ICounterMetric> void submitCounterDecrementMetric(Class<T> counterMetricClass);

    void submitCounterResetMetric(ICounterMetric counterMetric);

    <T extends ICounterMetric> void submitCounterResetMetric(Class<T> counterMetricClass);
}
