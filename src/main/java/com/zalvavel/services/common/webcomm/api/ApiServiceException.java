/*
 * Checked exception that ApiExceptionHandler can build, because it has the (String, Throwable,
 * Throwable) constructor that the handler looks up by reflection.
 */
package com.zalvavel.services.common.webcomm.api;

import com.zalvavel.services.common.shared.exception.ReasonBusinessLogicException;

/**
 * Checked failure of an API service call; the reason is the client error that led to it.
 */
public class ApiServiceException extends ReasonBusinessLogicException {

    public ApiServiceException(String message, Throwable cause, Throwable reason) {
        super(message, cause, reason);
    }
}
