/*
 * Abstract factory base that holds a base URL and a tracking service, both set through setters or,
 * for the tracking service, by injection.
 */
package com.zalvavel.services.common.webcomm.client;

import com.zalvavel.services.common.analytics.tracking.ITrackingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseClientFactory  {
    private static final Logger logger = LoggerFactory.getLogger(BaseClientFactory.class);

    /**
     * Optional injection: when no tracking bean exists the field stays null, so code that uses it
     * must allow for a missing service.
     */
    @Autowired(required = false)
    protected ITrackingService trackingService;
    protected String baseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setTrackingService(ITrackingService trackingService) {
        this.trackingService = trackingService;
    }
}
