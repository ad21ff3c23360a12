/*
 * Checked exception that keeps a separate reason beside the standard cause; getReason returns it
 * unchanged.
 */
package com.zalvavel.services.common.shared.exception;

/**
 * Checked business logic failure that carries, beside its cause, the reason that led to it.
 */
public class ReasonBusinessLogicException extends BusinessLogicException {

    private final Throwable reason;

    public ReasonBusinessLogicException(String message) {
        super(message);
        // The message-only form has neither cause nor reason, so getReason returns null.
        this.reason = null;
    }

    public ReasonBusinessLogicException(String message, Throwable cause, Throwable reason) {
        super(message, cause);
        this.reason = reason;
    }

    public Throwable getReason() {
        return reason;
    }
}
