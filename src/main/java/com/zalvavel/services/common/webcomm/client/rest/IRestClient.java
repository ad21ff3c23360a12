package com.zalvavel.services.common.webcomm.client.rest;

import com.zalvavel.services.common.webcomm.client.IClient;

/**
 * Marks clients that talk over REST; declares no members.
 */
public interface IRestClient extends IClient {
}
