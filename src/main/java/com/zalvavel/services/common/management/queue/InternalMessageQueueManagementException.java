/*
 * Checked queue failure raised when the backing service reports an error; the retry annotations
 * retry only this type.
 */
package com.zalvavel.services.common.management.queue;

public class InternalMessageQueueManagementException extends MessageQueueManagementException {

    public InternalMessageQueueManagementException(String message) {
        super(message);
    }

    public InternalMessageQueueManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
