/*
 * Internal-failure variant of StateManagementException, so callers can catch it apart from its
 * base type.
 */
package com.zalvavel.services.common.management.state;

public class InternalStateManagementException extends StateManagementException {

  public InternalStateManagementException(String message) {

    super(message);
  }

  public InternalStateManagementException(String message, Throwable cause) {

    super(message, cause);
  }
}
