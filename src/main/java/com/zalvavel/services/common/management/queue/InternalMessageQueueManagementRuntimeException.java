/*
 * Unchecked counterpart of the internal queue failure, carrying a message and an optional cause
 * through the runtime queue exception.
 */
package com.zalvavel.services.common.management.queue;

public class InternalMessageQueueManagementRuntimeException extends MessageQueueManagementRuntimeException {

    public InternalMessageQueueManagementRuntimeException(String message) {
        super(message);
    }

    public InternalMessageQueueManagementRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
