/*
 * Turns a caller's relative error code into message text: the code is shifted by a fixed
 * start-of-range offset, the subclass looks up the shifted code with the key prefix, and a message
 * that is found is filled with the arguments through MessageFormat. A code with no message yields
 * null rather than an exception.
 */
package com.zalvavel.services.common.management.error;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractErrorMessageManager implements IErrorMessageManager {

	private final static Logger logger = LoggerFactory.getLogger(AbstractErrorMessageManager.class);

	/**
	 * Offset added to every incoming code, so callers can use small codes within this manager's
	 * range.
	 */
	private Integer errorCodeStartRangeValue;

	/**
	 * Passed unchanged to findErrorMessage on each lookup.
	 */
	private String keyPrefix;

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public AbstractErrorMessageManager(Integer errorCodeStartRangeValue, String keyPrefix) {
		super();

		this.errorCodeStartRangeValue = errorCodeStartRangeValue;
		this.keyPrefix = keyPrefix;
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.error.IErrorMessageManager#fetchErrorMessage(java.lang.Integer,
	// }} java.lang.Object[])
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String fetchErrorMessage(Integer errorCode, Object... args) throws ErrorMessageManagementException {

		if (errorCode == null) {
			throw new ErrorMessageManagementException("Error code is null");
		}

		// Example: a start of 1000 and a code of 5 give 1005. Both Integers are unboxed, so a null
		// start throws NullPointerException, and int overflow wraps without error.
		Integer adjustedErrorCode = errorCodeStartRangeValue + errorCode;

		if (logger.isTraceEnabled()) {
			logger.trace("Fetching error message for error code " + adjustedErrorCode);
		}

		String errorMessage = findErrorMessage(adjustedErrorCode, keyPrefix);

		if (errorMessage != null) {
			// A varargs call with no arguments passes an empty array, not null, so formatting
			// still runs; MessageFormat then treats single quotes as escape characters.
			if (args != null) {
				errorMessage = MessageFormat.format(errorMessage, args);
			}

			if (logger.isTraceEnabled()) {
				logger.trace("Found error message '" + errorMessage + "' for error code " + adjustedErrorCode);
			}
		}

		return errorMessage;
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} findErrorMessage
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected abstract String findErrorMessage(Integer errorCode, String keyPrefix);
}
