/*
 * Unchecked exception for failures while building configured components; it extends
 * BusinessManagementException, so callers need not declare it.
 */
package com.zalvavel.services.common.shared.configuration.manager;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

/**
 * Unchecked failure of building a configured component, such as an unsupported Redis mode.
 */
public class ConfigurationManagementException extends BusinessManagementException {

    public ConfigurationManagementException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public ConfigurationManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
