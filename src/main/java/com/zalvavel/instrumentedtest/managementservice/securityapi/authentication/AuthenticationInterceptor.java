/*
 * Adds the configured authentication token to each outgoing HTTP request and then passes the
 * request down the execution chain. The injected insert strategy writes the token into the request
 * headers. A failure there is rethrown as an IOException, the only checked exception the
 * interceptor signature allows. The token is mutable state set through a setter, so every request
 * handled by one instance carries the same token.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

import com.zalvavel.services.common.webcomm.provider.AbstractClientHttpRequestInterceptor;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpResponse;

/**
 * <h1>Request interceptor that adds the authentication token to the outgoing HTTP request.</h1>
 *
 * Request interceptor that adds the authentication token to the outgoing HTTP request.
 */
public class AuthenticationInterceptor
        extends AbstractClientHttpRequestInterceptor
{
    /**
     * Logger used to log events for this class
     */
    static private final Logger logger = LoggerFactory.getLogger(AuthenticationInterceptor.class);

    @Autowired
    private IAuthenticationAggregationInsert authenticationAggregationInsert;
    /**
     * Null until the setter runs; the insert implementation in this package skips a null token, so
     * requests then go out without an authentication header.
     */
    private IAuthenticationToken authenticationToken;

    public AuthenticationInterceptor()
    {
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException
    {
        try
        {
            // Insertion must happen before execute, because a header added after the request is
            // sent would never reach the server.
            authenticationAggregationInsert.insert(authenticationToken, request);
            return execution.execute(request, body);
        }
        catch(AuthenticationErrorAuthenticationManagementException exception)
        {
            // The message uses the token's toString; for the KeyCloak token the offline token
            // appears only in masked form.
            throw new IOException("Failed to aggregate/insert the authentication token " + authenticationToken, exception);
        }
    }

    public void setAuthenticationAggregationInsert(IAuthenticationAggregationInsert authenticationAggregationInsert)
    {
        this.authenticationAggregationInsert = authenticationAggregationInsert;
    }

    public void setAuthenticationToken(IAuthenticationToken authenticationToken)
    {
        this.authenticationToken = authenticationToken;
    }
}
