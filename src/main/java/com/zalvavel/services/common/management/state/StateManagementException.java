/*
 * Base exception for state management errors, extending BusinessLogicException with a message and
 * an optional cause.
 */
package com.zalvavel.services.common.management.state;

import com.zalvavel.services.common.shared.exception.BusinessLogicException;

public class StateManagementException extends BusinessLogicException {

  public StateManagementException(String message) {

    super(message);
  }

  public StateManagementException(String message, Throwable cause) {

    super(message, cause);
  }
}
