/*
 * Failure type thrown when access cannot be acquired or released; both constructors pass their
 * arguments straight to BusinessManagementException.
 */
package com.zalvavel.services.common.management.loadbalancing;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

/**
 * Defines a load balancing runtime exception
 */
public class LoadBalancingRuntimeException extends BusinessManagementException {

	public LoadBalancingRuntimeException(String message) {
		super(message);
	}

	public LoadBalancingRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
