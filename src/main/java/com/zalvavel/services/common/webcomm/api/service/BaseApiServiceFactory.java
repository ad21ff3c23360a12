/*
 * Abstract factory base for API services. It changes where templates come from: they are built
 * from the API builder, not the client builder inherited from BaseRestClientFactory.
 */
package com.zalvavel.services.common.webcomm.api.service;

import com.zalvavel.services.common.webcomm.client.rest.BaseRestClientFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.web.client.RestTemplate;

public abstract class BaseApiServiceFactory extends BaseRestClientFactory {
    private static final Logger logger = LoggerFactory.getLogger(BaseApiServiceFactory.class);

    /**
     * HttpClientConfiguration declares two RestTemplateBuilder beans, so Spring matches this field
     * by its name, apiRestTemplateBuilder.
     */
    @Autowired
    protected RestTemplateBuilder apiRestTemplateBuilder;

    /**
     * Overrides the parent so that each call builds a new template from the API builder, which
     * sits over the API HTTP client.
     */
    @Override
    protected RestTemplate buildRestTemplate() {
        return apiRestTemplateBuilder.build();
    }

    public void setApiRestTemplateBuilder(RestTemplateBuilder apiRestTemplateBuilder) {
        this.apiRestTemplateBuilder = apiRestTemplateBuilder;
    }
}
