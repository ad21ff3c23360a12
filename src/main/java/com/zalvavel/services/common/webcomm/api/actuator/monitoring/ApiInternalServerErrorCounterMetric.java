/*
 * A counter metric whose name is the given prefix plus "ApiInternalServerErrorCount".
 */
package com.zalvavel.services.common.webcomm.api.actuator.monitoring;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiInternalServerErrorCounterMetric extends CounterMetric {
    private static final Logger logger = LoggerFactory.getLogger(ApiInternalServerErrorCounterMetric.class);

    public ApiInternalServerErrorCounterMetric(String name) {
        // With a prefix of "orders" the metric name becomes "ordersApiInternalServerErrorCount".
        super(name + "ApiInternalServerErrorCount");
    }
}
