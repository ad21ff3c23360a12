/*
 * Base for metric submission. Each by-class method creates a metric through the injected factory
 * and hands it to the matching by-instance method, which here only writes a trace line. Subclasses
 * override the by-instance methods, call super to keep the trace, and add the real submission.
 * Through dynamic dispatch, the by-class path therefore reaches the subclass code. The factory
 * must be injected or set before any by-class method is called.
 */
package com.zalvavel.services.common.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IMetricFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <h1>Services that provides metrics submission functionality.</h1>
 *
 * <p>
 *
 * <ul>
 *     <li>provides metric submission functionality</li>
 *     <li>delegates metric instance creation to {@link AbstractMonitoringService#metricFactory}</li>
 *     <li>{@link AbstractMonitoringService#submitGaugeMetric(IGaugeMetric)} only traces the metric and doesn't provide
 *     actual submission; subclasses are responsible to provide the actual submission code.</li>
 * </ul>
 *
 * @see IMonitoringService
 */
abstract public class AbstractMonitoringService
implements IMonitoringService
{
    /**
     * Logger used to log events for this class
     */
    static private final Logger logger = LoggerFactory.getLogger(AbstractMonitoringService.class);

    /**
     * Protected so subclasses can reach it; filled by Spring autowiring or by the setter when
     * wired by hand.
     */
    @Autowired
    protected IMetricFactory metricFactory;

    @Override
    public void submitGaugeMetric(IGaugeMetric gaugeMetric)
    {
        // The guard skips building the message string, and so the metric's toString call, when
        // trace logging is off.
        if (logger.isTraceEnabled())
        {
            logger.trace("Submitting gauge metric " + gaugeMetric);
        }
    }

    @Override
    public <T extends IGaugeMetric> void submitGaugeMetric(Class<T> gaugeMetricClass, double value)
    {
        IGaugeMetric gaugeMetric = metricFactory.createGaugeMetric(gaugeMetricClass, value);
        // Virtual call: in a subclass such as the logger service this runs the override, so the
        // metric is both traced and submitted.
        submitGaugeMetric(gaugeMetric);
    }

    @Override
    public void submitCounterIncrementMetric(ICounterMetric counterMetric)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Submitting counter increment metric " + counterMetric);
        }
    }

    @Override
    public <T extends ICounterMetric> void submitCounterIncrementMetric(Class<T> counterMetricClass)
    {
        ICounterMetric counterMetric = metricFactory.createCounterMetric(counterMetricClass);
        // Same pattern for counters, except that the factory builds the counter from its class
        // alone, with no value.
        submitCounterIncrementMetric(counterMetric);
    }

    @Override
    public void submitCounterDecrementMetric(ICounterMetric counterMetric)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Submitting counter decrement metric " + counterMetric);
        }
    }

    @Override
    public <T extends ICounterMetric> void submitCounterDecrementMetric(Class<T> counterMetricClass)
    {
        ICounterMetric counterMetric = metricFactory.createCounterMetric(counterMetricClass);
        submitCounterDecrementMetric(counterMetric);
    }

    @Override
    public void submitCounterResetMetric(ICounterMetric counterMetric)
    {
        if (logger.isTraceEnabled())
        {
            logger.trace("Submitting counter reset metric " + counterMetric);
        }
    }

    @Override
    public <T extends ICounterMetric> void submitCounterResetMetric(Class<T> counterMetricClass)
    {
        ICounterMetric counterMetric = metricFactory.createCounterMetric(counterMetricClass);
        submitCounterResetMetric(counterMetric);
    }

    /**
     * Lets the factory be supplied without autowiring; it replaces any injected instance.
     */
    public void setMetricFactory(IMetricFactory metricFactory)
    {
        this.metricFactory = metricFactory;
    }
}
