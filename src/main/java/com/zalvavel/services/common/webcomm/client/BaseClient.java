/*
 * Abstract client base that holds a base URL and a tracking service. The URL is given at
 * construction and can be replaced later. The tracking service is set only through its setter and
 * stays null until then.
 */
package com.zalvavel.services.common.webcomm.client;

import com.zalvavel.services.common.analytics.tracking.ITrackingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseClient implements IClient {
    private static final Logger logger = LoggerFactory.getLogger(BaseClient.class);

    protected ITrackingService trackingService;
    protected String baseUrl;

    public BaseClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setTrackingService(ITrackingService trackingService) {
        this.trackingService = trackingService;
    }
}
