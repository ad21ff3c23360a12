/*
 * Marks a storage failure as retryable: every @Retryable method in both abstract classes lists
 * only this type in include.
 */
package com.zalvavel.services.common.management.storage;

public class InternalDataStorageManagementException extends DataStorageManagementException {
    public InternalDataStorageManagementException(String message) {
        super(message);
    }

    public InternalDataStorageManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
