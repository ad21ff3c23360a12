/*
 * Exception that limit policies throw, for example when a decrement would take the usage count
 * below zero; both constructors pass through to BusinessLogicException.
 */
package com.zalvavel.services.common.management.loadbalancing.policy.limit;

import com.zalvavel.services.common.shared.exception.BusinessLogicException;

/**
 * The exception used by limit policies
 *
 */
public class LimitPolicyException extends BusinessLogicException {

	public LimitPolicyException(String message) {
		super(message);
	}

	public LimitPolicyException(String message, Throwable e) {
		super(message, e);
	}
}
