package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

/**
 * A token that authenticates the requests to the management service; it travels marshalled to JSON.
 */
public interface IAuthenticationToken
{
}
