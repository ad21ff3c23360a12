/*
 * Declares the one step that writes a token into an outgoing Spring HttpRequest; it throws the
 * authentication error exception when the token can't be processed.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

import org.springframework.http.HttpRequest;

/**
 * Inserts an authentication token into an outgoing request.
 */
public interface IAuthenticationAggregationInsert
{
    void insert(IAuthenticationToken authenticationToken, HttpRequest request) throws AuthenticationErrorAuthenticationManagementException;
}
