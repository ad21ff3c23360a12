/*
 * Subclass of LockManagementException whose constructors pass the message and optional cause
 * straight up.
 */
package com.zalvavel.services.common.management.lock;

public class InternalLockManagementException extends LockManagementException {

    public InternalLockManagementException(String message) {
        super(message);
    }

    public InternalLockManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
