/*
 * Forms the base checked failure for storage operations. AbstractDataStorage counts it in a
 * failure metric but does not retry it unless it is the Internal subtype.
 */
package com.zalvavel.services.common.management.storage;

import com.zalvavel.services.common.shared.exception.BusinessLogicException;

public class DataStorageManagementException extends BusinessLogicException {
    public DataStorageManagementException(String message) {
        super(message);
    }

    public DataStorageManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
