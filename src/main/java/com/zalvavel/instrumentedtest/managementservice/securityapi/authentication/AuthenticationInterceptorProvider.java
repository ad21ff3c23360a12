/*
 * Creates a new AuthenticationInterceptor on every call and hands it the one autowired aggregation
 * insert. Every interceptor therefore shares the same insert instance, and the caller sets the
 * token on each interceptor.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <h1>Creates authentication interceptors</h1>
 * Each interceptor gets the aggregation insert; the caller sets its token.
 */
public class AuthenticationInterceptorProvider
{
    static private final Logger logger = LoggerFactory.getLogger(AuthenticationInterceptorProvider.class);

    /**
     * Must be set, by autowiring or by the setter, before interceptors are created; otherwise each
     * interceptor receives null.
     */
    @Autowired
    private IAuthenticationAggregationInsert authenticationAggregationInsert;

    public AuthenticationInterceptor createAuthenticationInterceptor()
    {
        AuthenticationInterceptor authenticationInterceptor = new AuthenticationInterceptor();
        authenticationInterceptor.setAuthenticationAggregationInsert(authenticationAggregationInsert);
        return authenticationInterceptor;
    }

    public void setAuthenticationAggregationInsert(IAuthenticationAggregationInsert authenticationAggregationInsert)
    {
        this.authenticationAggregationInsert = authenticationAggregationInsert;
    }
}
