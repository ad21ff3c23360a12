/*
 * Exception for failures of error-message lookup, thrown for a null error code and when a resource
 * bundle cannot be loaded.
 */
package com.zalvavel.services.common.management.error;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

public class ErrorMessageManagementException extends BusinessManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public ErrorMessageManagementException(String message) {
		super(message);
	}

	/**
	 * Used when loading a bundle fails, with the loader's exception as the cause.
	 */
	public ErrorMessageManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
