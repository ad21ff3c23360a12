/*
 * Declares two ways to create a client that sends the given token: with the base URL the factory
 * holds, or with an explicit one.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

/**
 * Creates RWD test management clients that send the given authentication token.
 */
public interface IRwdTestManagementApiServiceFactory {

	IRwdTestManagementApiService createRwdTestManagementApiService(IAuthenticationToken authenticationToken);

	/**
	 * Takes the base URL from the caller instead of from the factory.
	 */
	IRwdTestManagementApiService createRwdTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken);
}
