/*
 * Checked root of business exceptions such as UtilsException and ReasonBusinessLogicException; it
 * only adds message and cause constructors.
 */
package com.zalvavel.services.common.shared.exception;

/**
 * Checked base of the business logic failures a caller is expected to handle.
 */
public class BusinessLogicException extends Exception {

    public BusinessLogicException(String message) {
        super(message);
    }

    public BusinessLogicException(String message, Throwable cause) {
        super(message, cause);
    }
}
