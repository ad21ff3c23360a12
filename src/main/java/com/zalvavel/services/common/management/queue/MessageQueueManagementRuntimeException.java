/*
 * Unchecked queue-management failure, built on the shared business management exception, carrying
 * a message and an optional cause.
 */
package com.zalvavel.services.common.management.queue;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

public class MessageQueueManagementRuntimeException extends BusinessManagementException {

    public MessageQueueManagementRuntimeException(String message) {
        super(message);
    }

    public MessageQueueManagementRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
