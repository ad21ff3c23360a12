/*
 * Internal-failure variant of StateManagementRuntimeException; AbstractStateManager retries its
 * public methods when this is thrown.
 */
package com.zalvavel.services.common.management.state;

public class InternalStateManagementRuntimeException extends StateManagementRuntimeException {

  public InternalStateManagementRuntimeException(String message) {

    super(message);
  }

  public InternalStateManagementRuntimeException(String message, Throwable cause) {

    super(message, cause);
  }
}
