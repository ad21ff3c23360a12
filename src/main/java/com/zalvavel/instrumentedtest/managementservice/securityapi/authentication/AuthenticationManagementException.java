/*
 * Exception for general authentication processing failures, built on the shared reason-based
 * business logic exception.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

import com.zalvavel.services.common.shared.exception.ReasonBusinessLogicException;

/**
 * Authentication management exception indicates general issues related to authentication processing.
 */
public class AuthenticationManagementException
        extends ReasonBusinessLogicException
{
    public AuthenticationManagementException(String message)
    {
        super(message);
    }

    /**
     * Passes the message, the underlying cause and a separate reason straight to the parent
     * constructor, which decides how they are kept.
     */
    public AuthenticationManagementException(String message, Throwable cause, Throwable reason)
    {
        super(message, cause, reason);
    }
}
