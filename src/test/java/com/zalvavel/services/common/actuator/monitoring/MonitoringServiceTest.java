/*
 * Exercises the three monitoring services: a logging one, a Prometheus one and a Spring Boot
 * actuator one. The logger and Spring Boot services take metric classes and rely on a
 * MetricFactory to instantiate them, with a gauge's value passed along. The Prometheus service
 * takes metric instances and writes to the default collector registry, which the test then reads
 * back by metric name and label values. An output-capture rule records console output so the
 * logged messages can be checked.
 */
package com.zalvavel.services.common.actuator.monitoring;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.impl.PrometheusMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.impl.SpringBootActuatorMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.MetricFactory;
import com.zalvavel.services.common.actuator.monitoring.metric.type.IOFailureCounterMetric;
import com.zalvavel.services.common.management.lock.actuator.monitoring.TryLockTimeoutCounterMetric;

import io.prometheus.client.CollectorRegistry;

import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.actuate.metrics.repository.InMemoryMetricRepository;
import org.springframework.boot.actuate.metrics.writer.DefaultCounterService;
import org.springframework.boot.actuate.metrics.writer.DefaultGaugeService;
import org.springframework.boot.test.rule.OutputCapture;

public class MonitoringServiceTest {

    /**
     * Captures console output during each test so the logger service's messages can be asserted as
     * text.
     */
    @Rule
    public OutputCapture output = new OutputCapture();

    /**
     * A gauge metric class as a service defines one: built by the metric factory from its value.
     */
    public static class QueueLengthGaugeMetric extends CounterMetric implements IGaugeMetric {
        /**
         * Set only by the constructor and returned unchanged by getValue, so a class-based gauge
         * submission must reach this constructor with the submitted number.
         */
        private final double value;

        public QueueLengthGaugeMetric(double value) {
            // The Prometheus test reads this gauge as "QueueLength" with label queue=jobs, so the
            // first list holds label names and the second their values.
            super("QueueLength", "Queue length", Arrays.asList("queue"), Arrays.asList("jobs"));
            this.value = value;
        }

        @Override
        public double getValue() {
            return value;
        }
    }

    @Test
    public void loggerServiceLogsMetricsBuiltByTheFactory() {
        // Given a factory because the submits below pass metric classes, not instances.
        LoggerMonitoringService service = new LoggerMonitoringService();
        service.setMetricFactory(new MetricFactory());
        service.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
        // The int 7 widens to the double 7.0, which is the form the logged message shows.
        service.submitGaugeMetric(QueueLengthGaugeMetric.class, 7);
        assertThat(output.toString())
                .contains("Submitting counter increment metric (TryLockTimeoutCount)")
                .contains("Submitting gauge metric (QueueLength, 7.0)");
    }

    @Test
    public void prometheusServiceRegistersDescribedMetricsAndDropsOthers() {
        PrometheusMonitoringService service = new PrometheusMonitoringService();
        // The service is built without a registry, so the shared JVM-wide default registry is
        // where its metrics can be read.
        CollectorRegistry registry = CollectorRegistry.defaultRegistry;
        String[] labels = {"command", "path"};
        String[] values = {"WRITE", "/tmp/x"};

        // Both increments carry the same command and path, so they land in one labelled series
        // with command=WRITE and path=/tmp/x, giving 2.0.
        service.submitCounterIncrementMetric(new IOFailureCounterMetric(IOFailureCounterMetric.Command.WRITE, Paths.get("/tmp/x")));
        service.submitCounterIncrementMetric(new IOFailureCounterMetric(IOFailureCounterMetric.Command.WRITE, Paths.get("/tmp/x")));
        assertThat(registry.getSampleValue("read_write_failures", labels, values)).isEqualTo(2.0);
        // Decrement and reset act on that same series, taking it from 2 to 1 to 0.
        service.submitCounterDecrementMetric(new IOFailureCounterMetric(IOFailureCounterMetric.Command.WRITE, Paths.get("/tmp/x")));
        assertThat(registry.getSampleValue("read_write_failures", labels, values)).isEqualTo(1.0);
        service.submitCounterResetMetric(new IOFailureCounterMetric(IOFailureCounterMetric.Command.WRITE, Paths.get("/tmp/x")));
        assertThat(registry.getSampleValue("read_write_failures", labels, values)).isEqualTo(0.0);
        service.submitGaugeMetric(new QueueLengthGaugeMetric(4));
        assertThat(registry.getSampleValue("QueueLength", new String[]{"queue"}, new String[]{"jobs"})).isEqualTo(4.0);

        // This metric is accepted without error but never shows up in the registry, so the service
        // drops metrics it has no description for. Submitting by class is refused outright with
        // UnsupportedOperationException.
        service.submitCounterIncrementMetric(new TryLockTimeoutCounterMetric());
        assertThat(registry.getSampleValue("TryLockTimeoutCount")).isNull();
        assertThatThrownBy(() -> service.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class))
                .isInstanceOf(UnsupportedOperationException.class);
    }

    @Test
    public void springBootServiceForwardsToBootsCounterAndGaugeServices() {
        // Both Boot services write to this one repository, under the "counter." and "gauge." name
        // prefixes.
        InMemoryMetricRepository repository = new InMemoryMetricRepository();
        SpringBootActuatorMonitoringService service = new SpringBootActuatorMonitoringService();
        service.setCounterService(new DefaultCounterService(repository));
        service.setGaugeService(new DefaultGaugeService(repository));
        service.setMetricFactory(new MetricFactory());

        service.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
        service.submitCounterIncrementMetric(TryLockTimeoutCounterMetric.class);
        // Two increments and one decrement leave 1. The reset below removes the entry entirely, so
        // findOne returns null rather than 0.
        service.submitCounterDecrementMetric(TryLockTimeoutCounterMetric.class);
        assertThat(repository.findOne("counter.TryLockTimeoutCount").getValue()).isEqualTo(1L);
        service.submitCounterResetMetric(TryLockTimeoutCounterMetric.class);
        assertThat(repository.findOne("counter.TryLockTimeoutCount")).isNull();
        // The gauge is stored exactly as submitted, 3.5.
        service.submitGaugeMetric(QueueLengthGaugeMetric.class, 3.5);
        assertThat(repository.findOne("gauge.QueueLength").getValue()).isEqualTo(3.5);
    }
}
