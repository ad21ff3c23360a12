package com.zalvavel.services.common.actuator.monitoring.metric;

import java.util.Optional;

/**
 * Actuator metric interface
 */
public interface IMetric {

  /**
   * Gets the metric name
   * @return The metric name
   */
  String getName();
  
  /**
   * Gets the metric description
   * @return The metric description
   */
  Optional<String> getDescription();
  
  /**
   * Gets the metric labels
   * @return The metric labels
   */
  Optional<String[]> getLabels();
  
  /**
   * Gets the metric values
   * @return The metric values
   */
  Optional<String[]> getValues();
}
