/*
 * Spring configuration that declares four Apache HttpClient beans and two RestTemplateBuilders
 * built over two of them, all created lazily on first use. The API and client HTTP clients get a
 * custom retry handler driven by their own retryCount and requestSentRetryEnabled properties. The
 * upload client turns retries off. The plugin client also turns retries off and replaces the
 * request executor. Each client bean is closed when the context shuts down.
 */
package com.zalvavel.services.common.webcomm.http.configuration;

import com.zalvavel.services.common.webcomm.http.CustomHttpRequestExecutor;
import com.zalvavel.services.common.webcomm.http.CustomHttpRequestRetryHandler;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Configuration
public class HttpClientConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(HttpClientConfiguration.class);

    /**
     * These properties have no defaults, so a missing key stops the context from starting.
     */
    @Value("${itc.webcomm.api.http.client.retryCount}")
    private Integer apiRetryCount;

    @Value("${itc.webcomm.api.http.client.requestSentRetryEnabled}")
    private Boolean apiRequestSentRetryEnabled;

    @Value("${itc.webcomm.client.http.client.retryCount}")
    private Integer clientRetryCount;

    @Value("${itc.webcomm.client.http.client.requestSentRetryEnabled}")
    private Boolean clientRequestSentRetryEnabled;

    /**
     * The builder returns a CloseableHttpClient, so destroyMethod close releases its connections
     * on shutdown.
     */
    @Bean(destroyMethod = "close")
    @Lazy
    public HttpClient apiHttpClient() {
        return createEnhancedHttpClient(apiRetryCount, apiRequestSentRetryEnabled);
    }

    @Bean(destroyMethod = "close")
    @Lazy
    public HttpClient clientHttpClient() {
        return createEnhancedHttpClient(clientRetryCount, clientRequestSentRetryEnabled);
    }

    /**
     * The builder of the API services' templates (BaseApiServiceFactory), over apiHttpClient.
     */
    @Bean
    @Lazy
    public RestTemplateBuilder apiRestTemplateBuilder() {
        // Inside a @Configuration class, calling apiHttpClient() here returns the singleton bean,
        // not a new client.
        return new RestTemplateBuilder().requestFactory(new HttpComponentsClientHttpRequestFactory(apiHttpClient()));
    }

    /**
     * The builder of the REST clients' templates (BaseRestClientFactory), over clientHttpClient.
     */
    @Bean
    @Lazy
    public RestTemplateBuilder clientRestTemplateBuilder() {
        // Same pattern as the API builder, but over clientHttpClient with the client retry
        // settings.
        return new RestTemplateBuilder().requestFactory(new HttpComponentsClientHttpRequestFactory(clientHttpClient()));
    }

    @Bean(destroyMethod = "close")
    @Lazy
    public HttpClient uploadHttpClient() {
        return createSimpleHttpClient();
    }

    @Bean(destroyMethod = "close")
    @Lazy
    public HttpClient pluginHttpClient() {
        return createPluginHttpClient(apiRetryCount, apiRequestSentRetryEnabled);
    }

    private HttpClient createSimpleHttpClient() {
        // The isTraceEnabled guards skip building concatenated messages when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Creating simple http client");
        }
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        // Makes the builder read JVM system properties such as the proxy and SSL settings.
        httpClientBuilder.useSystemProperties();
        // Without a retry handler, a failed request is reported straight back to the caller.
        httpClientBuilder.disableAutomaticRetries();
        CloseableHttpClient httpClient = httpClientBuilder.build();
        if (logger.isTraceEnabled()) {
            logger.trace("Created simple http client " + httpClient);
        }
        return httpClient;
    }

    private HttpClient createEnhancedHttpClient(Integer retryCount, Boolean requestSentRetryEnabled) {
        if (logger.isTraceEnabled()) {
            logger.trace("Creating enhanced http client");
        }
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.useSystemProperties();
        // Passes the configured count and the flag for retrying requests that were already sent.
        httpClientBuilder.setRetryHandler(new CustomHttpRequestRetryHandler(retryCount, requestSentRetryEnabled));
        CloseableHttpClient httpClient = httpClientBuilder.build();
        if (logger.isTraceEnabled()) {
            logger.trace("Created enhanced http client " + httpClient);
        }
        return httpClient;
    }

    private HttpClient createPluginHttpClient(Integer retryCount, Boolean requestSentRetryEnabled) {
        if (logger.isTraceEnabled()) {
            logger.trace("Creating plugin http client");
        }
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.useSystemProperties();
        // Retries stay off for plugin calls, as for the simple client.
        httpClientBuilder.disableAutomaticRetries();
        // Replaces the default executor that sends each request and reads its response.
        httpClientBuilder.setRequestExecutor(new CustomHttpRequestExecutor());
        CloseableHttpClient httpClient = httpClientBuilder.build();
        if (logger.isTraceEnabled()) {
            logger.trace("Created plugin http client " + httpClient);
        }
        return httpClient;
    }

}
