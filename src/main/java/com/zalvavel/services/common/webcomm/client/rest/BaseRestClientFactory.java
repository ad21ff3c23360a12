/*
 * Abstract factory base for REST clients. It builds RestTemplates from an injected builder and can
 * add a progress-reporting form converter to a template. Subclasses may override buildRestTemplate
 * to use another builder, as BaseApiServiceFactory does.
 */
package com.zalvavel.services.common.webcomm.client.rest;

import com.zalvavel.services.common.shared.progress.IProgressNotificationManager;
import com.zalvavel.services.common.webcomm.client.BaseClientFactory;
import com.zalvavel.services.common.webcomm.converter.message.CallbackFormHttpMessageConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.web.client.RestTemplate;

public abstract class BaseRestClientFactory extends BaseClientFactory {
    private static final Logger logger = LoggerFactory.getLogger(BaseRestClientFactory.class);

    /**
     * Private, so subclasses reach it only through buildRestTemplate. Spring matches it by field
     * name among the RestTemplateBuilder beans.
     */
    @Autowired
    private RestTemplateBuilder clientRestTemplateBuilder;


    protected RestTemplate buildRestTemplate() {
        return clientRestTemplateBuilder.build();
    }

    public void setClientRestTemplateBuilder(RestTemplateBuilder clientRestTemplateBuilder) {
        this.clientRestTemplateBuilder = clientRestTemplateBuilder;
    }

    public void applyProgressNotificationManager(RestTemplate restTemplate, IProgressNotificationManager progressNotificationManager) {
        // A null manager leaves the template unchanged.
        if (progressNotificationManager == null) {
            return;
        }
        CallbackFormHttpMessageConverter formConverter = new CallbackFormHttpMessageConverter(progressNotificationManager);

        // Index 0 puts this converter ahead of the template's existing ones, so RestTemplate tries
        // it first for any body it can write.
        restTemplate.getMessageConverters().add(0, formConverter);
    }
}
