/*
 * Abstract base for API services: a REST client that also holds an exception handler for
 * subclasses to use. The handler is injected by Spring or set through the setter.
 */
package com.zalvavel.services.common.webcomm.api.service;

import com.zalvavel.services.common.webcomm.api.IApiExceptionHandler;
import com.zalvavel.services.common.webcomm.client.rest.BaseRestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public abstract class BaseApiService extends BaseRestClient implements IApiService {
    private static final Logger logger = LoggerFactory.getLogger(BaseApiService.class);

    /**
     * Required injection: if the Spring context has no bean of this type, a Spring-managed
     * subclass fails to start; outside Spring the setter must be called.
     */
    @Autowired
    protected IApiExceptionHandler apiExceptionHandler;

    public BaseApiService(String baseUrl) {
        super(baseUrl);
    }

    public BaseApiService(String baseUrl, RestTemplate restTemplate) {
        super(baseUrl, restTemplate);
    }

    public void setApiExceptionHandler(IApiExceptionHandler apiExceptionHandler) {
        this.apiExceptionHandler = apiExceptionHandler;
    }
}
