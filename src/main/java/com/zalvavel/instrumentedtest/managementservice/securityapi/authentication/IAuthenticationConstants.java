/*
 * Header names for authentication; AUTHENTICATION_TOKEN keys the marshalled token JSON on outgoing
 * requests.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

/**
 * Authentication constants
 */
public interface IAuthenticationConstants
{
    String AUTHENTICATION_TOKEN = "AUTHENTICATION_TOKEN";
    String PERFECTO_AUTHORIZATION = "Perfecto-Authorization";
}
