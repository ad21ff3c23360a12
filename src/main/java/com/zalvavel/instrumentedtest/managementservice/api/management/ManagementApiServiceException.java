/*
 * Narrows ApiServiceException to RWD management calls, passing message, cause and reason unchanged
 * to the parent constructor.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.services.common.webcomm.api.ApiServiceException;

/**
 * Failure of a call to the RWD test management service.
 */
public class ManagementApiServiceException extends ApiServiceException {

	public ManagementApiServiceException(String message, Throwable cause, Throwable reason) {
		super(message, cause, reason);
	}
}
