/*
 * Checked base failure for queue and manager operations. Its Internal subclass marks the retryable
 * cases, and any other failure is not retried.
 */
package com.zalvavel.services.common.management.queue;

import com.zalvavel.services.common.shared.exception.BusinessLogicException;

public class MessageQueueManagementException extends BusinessLogicException {

    public MessageQueueManagementException(String message) {
        super(message);
    }

    public MessageQueueManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
