/*
 * Base for state management errors on the BusinessManagementException side, taking a message and
 * an optional cause; InternalStateManagementRuntimeException extends it.
 */
package com.zalvavel.services.common.management.state;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

public class StateManagementRuntimeException extends BusinessManagementException {

  public StateManagementRuntimeException(String message) {

    super(message);
  }

  public StateManagementRuntimeException(String message, Throwable cause) {

    super(message, cause);
  }
}
