/*
 * Holds a counter's name plus an optional description, label names and label values. The optional
 * parts are exposed as Optional, so an absent part is empty rather than null. The one-argument
 * constructor leaves all three optional parts null.
 */
package com.zalvavel.services.common.actuator.monitoring.metric;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Base counter metric</h1>
 * A name, and optionally a description with label names and their values in the same order.
 */
public class CounterMetric implements ICounterMetric {

    private static final Logger logger = LoggerFactory.getLogger(CounterMetric.class);

    private final String name;
    private final String description;
    private final String[] labels;
    /**
     * Paired with labels by index; the constructor does not check that the two lists have the same
     * length.
     */
    private final String[] values;

    public CounterMetric(String name) {
        this(name, null, null, null);
    }

    public CounterMetric(String name, String description, List<String> labels, List<String> values) {
        this.name = name;
        this.description = description;
        // toArray copies the list, so later changes to the caller's list do not reach the metric;
        // a null list stays null and becomes an empty Optional.
        this.labels = labels == null ? null : labels.toArray(new String[0]);
        this.values = values == null ? null : values.toArray(new String[0]);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    @Override
    public Optional<String[]> getLabels() {
        // The Optional wraps the internal array itself, so a caller that writes into it changes
        // the metric.
        return Optional.ofNullable(labels);
    }

    @Override
    public Optional<String[]> getValues() {
        return Optional.ofNullable(values);
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for an absent array, and getClass names the subclass.
        // Example: CounterMetric{name='jobs', description='null', labels=null, values=null}.
        return getClass().getSimpleName() + "{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", labels=" + Arrays.toString(labels) +
                ", values=" + Arrays.toString(values) +
                '}';
    }
}
