/*
 * Unchecked counterpart of InternalDataStorageManagementException; it is not listed in the include
 * of any retry annotation in these classes.
 */
package com.zalvavel.services.common.management.storage;

public class InternalDataStorageManagementRuntimeException extends DataStorageManagementRuntimeException {
    public InternalDataStorageManagementRuntimeException(String message) {
        super(message);
    }

    public InternalDataStorageManagementRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
