/*
 * Checked exception thrown by FileManagementUtils and JsonUtils; it wraps the underlying cause
 * except where a folder removal only reports failure.
 */
package com.zalvavel.services.common.utils.exception;

import com.zalvavel.services.common.shared.exception.BusinessLogicException;

/**
 * Checked failure of a utility operation (file, JSON and the like).
 */
public class UtilsException extends BusinessLogicException {

    public UtilsException(String message) {
        super(message);
    }

    public UtilsException(String message, Throwable cause) {
        super(message, cause);
    }
}
