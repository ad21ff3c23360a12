package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.services.common.webcomm.api.IApiExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Creates the RWD test management clients, handing each the API exception handler.
 */
public class RwdTestManagementApiServiceProvider {

	private static final Logger logger = LoggerFactory.getLogger(RwdTestManagementApiServiceProvider.class);

	@Autowired
	private IApiExceptionHandler apiExceptionHandler;

	public IRwdTestManagementApiService createRwdTestManagementApiService(String url, RestTemplate restTemplate) {
		RwdTestManagementApiService rwdTestManagementApiService = new RwdTestManagementApiService(url, restTemplate);
		rwdTestManagementApiService.setApiExceptionHandler(apiExceptionHandler);
		if (logger.isTraceEnabled()) {
			logger.trace("Created " + rwdTestManagementApiService + " for url " + url);
		}
		return rwdTestManagementApiService;
	}

	public void setApiExceptionHandler(IApiExceptionHandler apiExceptionHandler) {
		this.apiExceptionHandler = apiExceptionHandler;
	}
}
