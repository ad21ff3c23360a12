/*
 * Forwards metrics to the Spring Boot Actuator gauge and counter services, both injected. Each
 * override calls super for the trace line, then passes only the metric name, plus the value for
 * gauges, to the actuator service, so labels and descriptions are not used. The by-class
 * submissions are inherited, so they build the metric through the factory and reach these
 * overrides.
 */
package com.zalvavel.services.common.actuator.monitoring.impl;

import com.zalvavel.services.common.actuator.monitoring.AbstractMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.metrics.CounterService;
import org.springframework.boot.actuate.metrics.GaugeService;

/**
 * <h1>Spring Boot metric submission service</h1>
 *
 * <p>
 *
 * @see AbstractMonitoringService
 */
public class SpringBootActuatorMonitoringService
        extends AbstractMonitoringService
{
    /**
     * Logger used to log events for this class
     */
    static private final Logger logger = LoggerFactory.getLogger(SpringBootActuatorMonitoringService.class);

    @Autowired
    private GaugeService gaugeService;
    @Autowired
    private CounterService counterService;

    @Override
    public void submitGaugeMetric(IGaugeMetric gaugeMetric)
    {
        super.submitGaugeMetric(gaugeMetric);
        // The actuator keeps the latest value under the name, so a later submission with the same
        // name replaces an earlier one.
        gaugeService.submit(gaugeMetric.getName(), gaugeMetric.getValue());
    }

    @Override
    public void submitCounterIncrementMetric(ICounterMetric counterMetric)
    {
        super.submitCounterIncrementMetric(counterMetric);
        // The actuator raises the counter stored under this name by one, creating it on first use.
        counterService.increment(counterMetric.getName());
    }

    @Override
    public void submitCounterDecrementMetric(ICounterMetric counterMetric)
    {
        super.submitCounterDecrementMetric(counterMetric);
        // Lowers the named counter by one, the mirror of the increment call.
        counterService.decrement(counterMetric.getName());
    }

    @Override
    public void submitCounterResetMetric(ICounterMetric counterMetric)
    {
        super.submitCounterResetMetric(counterMetric);
        // The actuator resets the named counter to zero.
        counterService.reset(counterMetric.getName());
    }

    /**
     * Setters let the actuator services be supplied without autowiring; each replaces any injected
     * instance.
     */
    public void setGaugeService(GaugeService gaugeService)
    {
        this.gaugeService = gaugeService;
    }

    public void setCounterService(CounterService counterService)
    {
        this.counterService = counterService;
    }
}
