/*
 * Abstract REST client base that adds a RestTemplate to the base URL and tracking service it
 * inherits from BaseClient.
 */
package com.zalvavel.services.common.webcomm.client.rest;

import com.zalvavel.services.common.webcomm.client.BaseClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

public abstract class BaseRestClient extends BaseClient implements IRestClient {
    private static final Logger logger = LoggerFactory.getLogger(BaseRestClient.class);

    protected RestTemplate restTemplate;

    /**
     * Leaves restTemplate null, so setRestTemplate must be called before a subclass makes any
     * request.
     */
    public BaseRestClient(String baseUrl) {
        super(baseUrl);
    }

    public BaseRestClient(String baseUrl, RestTemplate restTemplate) {
        super(baseUrl);
        this.restTemplate = restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
