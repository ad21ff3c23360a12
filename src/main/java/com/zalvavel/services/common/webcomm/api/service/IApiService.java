/*
 * Marker interface that adds nothing to IRestClient; it only names the API service type.
 */
package com.zalvavel.services.common.webcomm.api.service;

import com.zalvavel.services.common.webcomm.client.rest.IRestClient;

public interface IApiService extends IRestClient {
}
