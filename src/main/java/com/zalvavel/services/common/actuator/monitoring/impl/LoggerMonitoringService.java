/*
 * Writes each metric to the log at info level, after the base class's trace line. Each override
 * calls super first, then logs the metric name, plus the value for gauges, only when info logging
 * is on. The by-class methods are inherited, so they create the metric through the factory and end
 * up in these overrides.
 */
package com.zalvavel.services.common.actuator.monitoring.impl;

import com.zalvavel.services.common.actuator.monitoring.AbstractMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Metric submission service that submits metrics into logging library</h1>
 *
 * <p>
 *
 * @see AbstractMonitoringService
 */
public class LoggerMonitoringService
        extends AbstractMonitoringService
{
    /**
     * Logger used to log events for this class
     */
    static private final Logger logger = LoggerFactory.getLogger(LoggerMonitoringService.class);

    @Override
    public void submitGaugeMetric(IGaugeMetric gaugeMetric)
    {
        // Calling super first puts the trace line ahead of the info line for the same metric.
        super.submitGaugeMetric(gaugeMetric);
        if (logger.isInfoEnabled())
        {
            // Example: a gauge named heap with value 12.5 logs "Submitting gauge metric (heap,
            // 12.5)".
            logger.info("Submitting gauge metric (" + gaugeMetric.getName() + ", " + gaugeMetric.getValue() + ")");
        }
    }

    @Override
    public void submitCounterIncrementMetric(ICounterMetric counterMetric)
    {
        super.submitCounterIncrementMetric(counterMetric);
        if (logger.isInfoEnabled())
        {
            // Counters carry no value here; only the name is logged, so increment, decrement and
            // reset differ only in the message text.
            logger.info("Submitting counter increment metric (" + counterMetric.getName() + ")");
        }
    }

    @Override
    public void submitCounterDecrementMetric(ICounterMetric counterMetric)
    {
        super.submitCounterDecrementMetric(counterMetric);
        if (logger.isInfoEnabled())
        {
            logger.info("Submitting counter decrement metric (" + counterMetric.getName() + ")");
        }
    }

    @Override
    public void submitCounterResetMetric(ICounterMetric counterMetric)
    {
        super.submitCounterResetMetric(counterMetric);
        if (logger.isInfoEnabled())
        {
            logger.info("Submitting counter reset metric (" + counterMetric.getName() + ")");
        }
    }
}
