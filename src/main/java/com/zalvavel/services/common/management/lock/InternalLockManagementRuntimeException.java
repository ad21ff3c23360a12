/*
 * Lock failure that AbstractReadWriteLockManager's @Retryable methods retry, up to three attempts
 * 3000 ms apart, when a hook throws it.
 */
package com.zalvavel.services.common.management.lock;

public class InternalLockManagementRuntimeException extends LockManagementRuntimeException {

    public InternalLockManagementRuntimeException(String message) {
        super(message);
    }

    public InternalLockManagementRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
