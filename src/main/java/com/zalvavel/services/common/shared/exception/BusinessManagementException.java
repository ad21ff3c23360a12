/*
 * Unchecked root of management exceptions such as ConfigurationManagementException; it only passes
 * message and cause through.
 */
package com.zalvavel.services.common.shared.exception;

/**
 * Unchecked base of the management failures that callers are not forced to catch.
 */
public class BusinessManagementException extends RuntimeException {

    public BusinessManagementException(String message) {
        super(message);
    }

    public BusinessManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
