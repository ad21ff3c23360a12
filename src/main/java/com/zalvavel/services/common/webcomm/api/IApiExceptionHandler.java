package com.zalvavel.services.common.webcomm.api;

import org.springframework.web.client.RestClientResponseException;

/**
 * Turns an error reply of an API into the exception that the API service throws.
 */
public interface IApiExceptionHandler {

    <T> T handleException(RestClientResponseException exception, Class<T> exceptionClass, String message);
}
