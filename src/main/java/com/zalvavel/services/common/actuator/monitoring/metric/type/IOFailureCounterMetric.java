/*
 * Builds one labelled counter metric, "read_write_failures", for a failed file operation. The
 * labels "command" and "path" are given in the same order as their values: the enum constant name
 * and the path text. For example, WRITE on data.txt gives the values WRITE and data.txt.
 */
package com.zalvavel.services.common.actuator.monitoring.metric.type;

import com.zalvavel.services.common.actuator.monitoring.metric.CounterMetric;

import java.nio.file.Path;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read / write failures metric
 */
public class IOFailureCounterMetric extends CounterMetric {

  private static final Logger logger = LoggerFactory.getLogger(IOFailureCounterMetric.class);
  
  /**
   * Names the three file operations whose failures are counted.
   */
  public static enum Command {
    READ,
    WRITE,
    DELETE
  }
  
  public IOFailureCounterMetric(Command command, Path path) {
    super("read_write_failures",
          "Number of failed IOs",
          Arrays.asList("command", "path"),
          Arrays.asList(command.toString(), path.toString()));
  }
}
