/*
 * Marker interface with no methods; IRestClient extends it and BaseClient implements it.
 */
package com.zalvavel.services.common.webcomm.client;

public interface IClient {
}
