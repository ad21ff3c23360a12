package com.zalvavel.services.common.webcomm.provider;

import org.springframework.http.client.ClientHttpRequestInterceptor;

/**
 * Base of the request interceptors that the clients add to their RestTemplates.
 */
public abstract class AbstractClientHttpRequestInterceptor implements ClientHttpRequestInterceptor {
}
