/*
 * Publishes metrics through the Prometheus client library, keeping one registered Gauge per metric
 * name in a concurrent map. Each by-instance submit needs a description, registers a Gauge for the
 * name on first use, then sets, increments, decrements or zeroes it. When both labels and values
 * are present, it works on a per-label child. Counters are also backed by Gauge, which allows
 * decrement and reset. Gauges and counters share one map, so a name registered as one kind is
 * reused by the other. The by-class submit methods throw instead of creating metrics.
 */
package com.zalvavel.services.common.actuator.monitoring.impl;

import com.zalvavel.services.common.actuator.monitoring.AbstractMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;
import com.zalvavel.services.common.utils.LoggerUtils;

import io.prometheus.client.Gauge;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Prometheus metric submission service</h1>
 *
 * <p>
 *
 * @see SpringBootActuatorMonitoringService
 */
public class PrometheusMonitoringService
        extends AbstractMonitoringService
{
    /**
     * Logger used to log events for this class
     */
    static private final Logger logger = LoggerFactory.getLogger(PrometheusMonitoringService.class);

    /**
     * Keyed by metric name. Registration runs under the object lock in the build methods, while
     * the operation methods read without a lock, so the concurrent map keeps those reads
     * consistent.
     */
    private Map<String, Gauge> gauges = new ConcurrentHashMap<>();

    @Override
    public void submitGaugeMetric(IGaugeMetric gaugeMetric)
    {
        super.submitGaugeMetric(gaugeMetric);
        // buildGauge calls get on the description, so a metric without one is warned about and
        // dropped here instead of throwing.
        if (!gaugeMetric.getDescription().isPresent())
        {
            LoggerUtils.warn(logger, "Can't submit gauge metric " + gaugeMetric + ", metric doesn't have a description");
            return;
        }

        // Order matters: setGauge looks the gauge up in the map, so it must be registered first.
        buildGauge(gaugeMetric);
        setGauge(gaugeMetric);
    }

    @Override
    public void submitCounterIncrementMetric(ICounterMetric counterMetric)
    {
        super.submitCounterIncrementMetric(counterMetric);
        // Same description check as for gauges, since buildCounter also calls get on it.
        if (!counterMetric.getDescription().isPresent())
        {
            LoggerUtils.warn(logger, "Can't submit and increment counter metric " + counterMetric + ", metric doesn't have a description");
            return;
        }

        buildCounter(counterMetric);
        incrementCounter(counterMetric);
    }

    @Override
    public void submitCounterDecrementMetric(ICounterMetric counterMetric)
    {
        super.submitCounterDecrementMetric(counterMetric);
        if (!counterMetric.getDescription().isPresent())
        {
            LoggerUtils.warn(logger, "Can't submit and decrement counter metric " + counterMetric + ", metric doesn't have a description");
            return;
        }

        buildCounter(counterMetric);
        decrementCounter(counterMetric);
    }

    @Override
    public void submitCounterResetMetric(ICounterMetric counterMetric)
    {
        super.submitCounterResetMetric(counterMetric);
        if (!counterMetric.getDescription().isPresent())
        {
            LoggerUtils.warn(logger, "Can't reset counter metric " + counterMetric + ", metric doesn't have a description");
            return;
        }

        buildCounter(counterMetric);
        resetCounter(counterMetric);
    }

    /**
     * Submission by class is rejected, so callers here must pass an already built metric instance.
     */
    @Override
    public <T extends IGaugeMetric> void submitGaugeMetric(Class<T> gaugeMetricClass, double value)
    {
        throw new UnsupportedOperationException("submitting gauge metric by class is unsupported operation");
    }

    @Override
    public <T extends ICounterMetric> void submitCounterIncrementMetric(Class<T> counterMetricClass)
    {
        throw new UnsupportedOperationException("submitting counter and increment metric by class is unsupported operation");
    }

    @Override
    public <T extends ICounterMetric> void submitCounterDecrementMetric(Class<T> counterMetricClass)
    {
        throw new UnsupportedOperationException("submitting counter and decrement metric by class is unsupported operation");
    }

    @Override
    public <T extends ICounterMetric> void submitCounterResetMetric(Class<T> counterMetricClass)
    {
        throw new UnsupportedOperationException("submitting counter and reset metric by class is unsupported operation");
    }

    /**
     * Synchronized so that the check and the registration run as one step; otherwise two threads
     * that both find the name absent would both register, and the default registry rejects a
     * second collector with the same name.
     */
    private synchronized void buildGauge(IGaugeMetric gaugeMetric)
    {
        if (!gauges.containsKey(gaugeMetric.getName()))
        {
            LoggerUtils.trace(logger, "Registering gauge metric " + gaugeMetric);
            Gauge.Builder builder = Gauge.build(gaugeMetric.getName(), gaugeMetric.getDescription().get());
            // Label names are fixed at first registration; later metrics with the same name keep
            // using these label names.
            gaugeMetric.getLabels().ifPresent(builder::labelNames);
            Gauge gauge = builder.register();
            gauges.put(gaugeMetric.getName(), gauge);
        }
    }

    /**
     * Same as buildGauge and stored in the same map, so a counter and a gauge with the same name
     * share one Gauge.
     */
    private synchronized void buildCounter(ICounterMetric counterMetric)
    {
        if (!gauges.containsKey(counterMetric.getName()))
        {
            LoggerUtils.trace(logger, "Registering counter metric " + counterMetric);
            Gauge.Builder builder = Gauge.build(counterMetric.getName(), counterMetric.getDescription().get());
            counterMetric.getLabels().ifPresent(builder::labelNames);
            Gauge gauge = builder.register();
            gauges.put(counterMetric.getName(), gauge);
        }
    }

    //================================================ Metric operation based methods ==================================================================

    //setter methods

    private void setGauge(IGaugeMetric gaugeMetric)
    {
        LoggerUtils.trace(logger, "Resetting " + gaugeMetric);
        Gauge gauge = gauges.get(gaugeMetric.getName());
        Optional<String[]> labels = gaugeMetric.getLabels();
        Optional<String[]> values = gaugeMetric.getValues();

        if (labels.isPresent() && values.isPresent())
        {
            // labels(values) selects or creates the child for those values, which must match the
            // registered label names in count; for example, label device with value phone sets the
            // child device="phone".
            gauge.labels(values.get()).set(gaugeMetric.getValue());
        }
        else
        {
            gauge.set(gaugeMetric.getValue());
        }
    }

    //decrement methods

    private void decrementCounter(ICounterMetric counterMetric)
    {
        LoggerUtils.trace(logger, "Decrementing " + counterMetric);
        Gauge gauge = gauges.get(counterMetric.getName());
        Optional<String[]> labels = counterMetric.getLabels();
        Optional<String[]> values = counterMetric.getValues();

        if (labels.isPresent() && values.isPresent())
        {
            // dec lowers the value by 1, so the value goes below zero if decrements outnumber
            // increments.
            gauge.labels(values.get()).dec();
        }
        else
        {
            gauge.dec();
        }
    }

    // increment methods

    private void incrementCounter(ICounterMetric counterMetric)
    {
        LoggerUtils.trace(logger, "Incrementing " + counterMetric);
        Gauge gauge = gauges.get(counterMetric.getName());
        Optional<String[]> labels = counterMetric.getLabels();
        Optional<String[]> values = counterMetric.getValues();

        if (labels.isPresent() && values.isPresent())
        {
            // inc raises the selected child, or the unlabelled value, by 1.
            gauge.labels(values.get()).inc();
        }
        else
        {
            gauge.inc();
        }
    }

    //reset methods

    private void resetCounter(ICounterMetric counterMetric)
    {
        LoggerUtils.trace(logger, "Resetting " + counterMetric);
        Gauge gauge = gauges.get(counterMetric.getName());
        Optional<String[]> labels = counterMetric.getLabels();
        Optional<String[]> values = counterMetric.getValues();

        if (labels.isPresent() && values.isPresent())
        {
            // Reset is modelled as setting the value to 0; only the matching labelled child is
            // zeroed, and other children keep their values.
            gauge.labels(values.get()).set(0);
        }
        else
        {
            gauge.set(0);
        }
    }
}
