/*
 * Passes message, cause and reason unchanged to AuthenticationManagementException;
 * IAuthenticationAggregationInsert.insert declares it for tokens it cannot process.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

/**
 * The authentication token could not be processed.
 */
public class AuthenticationErrorAuthenticationManagementException
        extends AuthenticationManagementException
{
    public AuthenticationErrorAuthenticationManagementException(String message, Throwable cause, Throwable reason)
    {
        super(message, cause, reason);
    }
}
