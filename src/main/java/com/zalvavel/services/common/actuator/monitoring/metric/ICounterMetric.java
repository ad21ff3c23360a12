package com.zalvavel.services.common.actuator.monitoring.metric;

/**
 * A metric that is incremented, decremented and reset.
 */
public interface ICounterMetric extends IMetric {
}
