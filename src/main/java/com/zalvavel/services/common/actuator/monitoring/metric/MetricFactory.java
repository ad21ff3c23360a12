/*
 * Builds metrics by reflection: counters through a public no-argument constructor, gauges through
 * a public constructor taking a double. Any reflective failure becomes an IllegalArgumentException
 * with the original as its cause.
 */
package com.zalvavel.services.common.actuator.monitoring.metric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Metric factory that builds metrics through their constructors</h1>
 * A counter metric class needs a public no-argument constructor, a gauge metric class a public
 * constructor taking the double value.
 */
public class MetricFactory implements IMetricFactory {

    private static final Logger logger = LoggerFactory.getLogger(MetricFactory.class);

    @Override
    public <T extends ICounterMetric> T createCounterMetric(Class<T> counterMetricClass) {
        try {
            // getConstructor finds only public constructors, so a class whose no-argument
            // constructor is private or missing fails here.
            T counterMetric = counterMetricClass.getConstructor().newInstance();
            if (logger.isTraceEnabled()) {
                logger.trace("Created counter metric " + counterMetric);
            }
            return counterMetric;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't create counter metric of " + counterMetricClass, e);
        }
    }

    @Override
    public <T extends IGaugeMetric> T createGaugeMetric(Class<T> gaugeMetricClass, double value) {
        try {
            // The parameter must be the primitive double; a constructor taking Double is not
            // matched.
            T gaugeMetric = gaugeMetricClass.getConstructor(double.class).newInstance(value);
            if (logger.isTraceEnabled()) {
                logger.trace("Created gauge metric " + gaugeMetric);
            }
            return gaugeMetric;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't create gauge metric of " + gaugeMetricClass + " with value " + value, e);
        }
    }
}
