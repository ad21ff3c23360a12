/*
 * Base of InternalLockManagementException; both constructors forward message and optional cause to
 * BusinessLogicException unchanged.
 */
package com.zalvavel.services.common.management.lock;

import com.zalvavel.services.common.shared.exception.BusinessLogicException;

public class LockManagementException extends BusinessLogicException {

    public LockManagementException(String message) {
        super(message);
    }

    public LockManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
