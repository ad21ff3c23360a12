/*
 * Runtime counterpart of DataStorageManagementException and parent of
 * InternalDataStorageManagementRuntimeException; its constructors pass the message and cause to
 * BusinessManagementException.
 */
package com.zalvavel.services.common.management.storage;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

public class DataStorageManagementRuntimeException extends BusinessManagementException {
    public DataStorageManagementRuntimeException(String message) {
        super(message);
    }

    public DataStorageManagementRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
