package com.zalvavel.services.common.actuator.monitoring.metric;

/**
 * Builds metric instances from their class for the class-based submit methods.
 */
public interface IMetricFactory {

    <T extends ICounterMetric> T createCounterMetric(Class<T> counterMetricClass);

    <T extends IGaugeMetric> T createGaugeMetric(Class<T> gaugeMetricClass, double value);
}
