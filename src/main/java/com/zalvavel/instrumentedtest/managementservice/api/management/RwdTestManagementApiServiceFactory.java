/*
 * Builds RwdTestManagementApiService clients that carry an authentication token. An authentication
 * interceptor holding the token is added to a RestTemplate, and the factory's own base URL is
 * joined with the caller's suffix before a provider creates the service. The two providers come
 * from Spring autowiring or from the setters. Both must be present before any create call, or that
 * call fails with a NullPointerException.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptor;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptorProvider;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;
import com.zalvavel.services.common.webcomm.api.service.BaseApiServiceFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class RwdTestManagementApiServiceFactory extends BaseApiServiceFactory implements IRwdTestManagementApiServiceFactory {

	private static final Logger logger = LoggerFactory.getLogger(RwdTestManagementApiServiceFactory.class);

	/**
	 * One shared instance, built eagerly with the private constructor. getInstance always returns
	 * it, so the providers set on it apply to every caller.
	 */
	private static final RwdTestManagementApiServiceFactory instance = new RwdTestManagementApiServiceFactory();

	@Autowired
	private AuthenticationInterceptorProvider authenticationInterceptorProvider;

	@Autowired
	private RwdTestManagementApiServiceProvider rwdTestManagementApiServiceProvider;


	private RwdTestManagementApiServiceFactory() {
	}

	public static RwdTestManagementApiServiceFactory getInstance() {
		return instance;
	}

	@Override
	public IRwdTestManagementApiService createRwdTestManagementApiService(IAuthenticationToken authenticationToken) {
		// An empty suffix leaves the factory's base URL unchanged; the service then appends its
		// own mapping path.
		return createRwdTestManagementApiService("", authenticationToken);
	}

	@Override
	public IRwdTestManagementApiService createRwdTestManagementApiService(String baseUrl, IAuthenticationToken authenticationToken) {
		RestTemplate restTemplate = buildRestTemplate();
		return createRwdTestManagementApiService(baseUrl, restTemplate, authenticationToken);
	}

	IRwdTestManagementApiService createRwdTestManagementApiService(String baseUrl, RestTemplate restTemplate, IAuthenticationToken authenticationToken) {
		// A new interceptor is requested from the provider on each call, so the token set here
		// belongs to this service only.
		AuthenticationInterceptor authenticationInterceptor = authenticationInterceptorProvider.createAuthenticationInterceptor();
		authenticationInterceptor.setAuthenticationToken(authenticationToken);
		// Added to the template's interceptor list, so every request sent through this template
		// passes through the interceptor that holds the token.
		restTemplate.getInterceptors().add(authenticationInterceptor);

		// Joined with no separator: factory base B and suffix S give B followed directly by S, so
		// S must start with "/" if a path separator is needed.
		String url = this.baseUrl + baseUrl;

		if (logger.isTraceEnabled()) {
			logger.trace("Creating RwdTestManagementApiService (Url: " + url + ")");
		}

		return rwdTestManagementApiServiceProvider.createRwdTestManagementApiService(url, restTemplate);
	}

	public void setAuthenticationInterceptorProvider(AuthenticationInterceptorProvider authenticationInterceptorProvider) {
		this.authenticationInterceptorProvider = authenticationInterceptorProvider;
	}

	public void setRwdTestManagementApiServiceProvider(RwdTestManagementApiServiceProvider rwdTestManagementApiServiceProvider) {
		this.rwdTestManagementApiServiceProvider = rwdTestManagementApiServiceProvider;
	}

}
