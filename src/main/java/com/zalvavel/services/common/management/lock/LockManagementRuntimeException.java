/*
 * Base of InternalLockManagementRuntimeException; both constructors forward message and optional
 * cause to BusinessManagementException unchanged.
 */
package com.zalvavel.services.common.management.lock;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

public class LockManagementRuntimeException extends BusinessManagementException {

    public LockManagementRuntimeException(String message) {
        super(message);
    }

    public LockManagementRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
