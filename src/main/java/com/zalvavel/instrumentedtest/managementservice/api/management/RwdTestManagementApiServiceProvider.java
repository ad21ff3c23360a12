/*
 * Builds an RwdTestManagementApiService for a URL and a RestTemplate and sets the autowired
 * exception handler on it. When a bean factory is present, it runs the client through
 * initializeBean before returning it.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.services.common.webcomm.api.IApiExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Creates the RWD test management clients, handing each the API exception handler. In a Spring
 * context each client also goes through the context's bean post-processing, so that its Retryable
 * methods are proxied.
 */
public class RwdTestManagementApiServiceProvider {

	private static final Logger logger = LoggerFactory.getLogger(RwdTestManagementApiServiceProvider.class);

	/**
	 * Must be set, by autowiring or by the setter, before clients are created; otherwise each
	 * client receives null.
	 */
	@Autowired
	private IApiExceptionHandler apiExceptionHandler;

	/**
	 * Optional: outside a Spring context it stays null, and the plain client is returned without
	 * post-processing.
	 */
	@Autowired(required = false)
	private AutowireCapableBeanFactory beanFactory;

	public IRwdTestManagementApiService createRwdTestManagementApiService(String url, RestTemplate restTemplate) {
		RwdTestManagementApiService rwdTestManagementApiService = new RwdTestManagementApiService(url, restTemplate);
		rwdTestManagementApiService.setApiExceptionHandler(apiExceptionHandler);
		if (logger.isTraceEnabled()) {
			logger.trace("Created " + rwdTestManagementApiService + " for url " + url);
		}
		// initializeBean may return a proxy rather than the object passed in, so the result is
		// cast to the interface, not to the concrete class.
		return beanFactory == null ? rwdTestManagementApiService
				: (IRwdTestManagementApiService) beanFactory.initializeBean(rwdTestManagementApiService, RwdTestManagementApiService.class.getName());
	}

	public void setApiExceptionHandler(IApiExceptionHandler apiExceptionHandler) {
		this.apiExceptionHandler = apiExceptionHandler;
	}
}
