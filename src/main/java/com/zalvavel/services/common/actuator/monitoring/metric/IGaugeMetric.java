/*
 * Adds the gauge's current value, as a double, to what IMetric requires.
 */
package com.zalvavel.services.common.actuator.monitoring.metric;

/**
 * A metric that is set to a value.
 */
public interface IGaugeMetric extends IMetric {

    double getValue();
}
