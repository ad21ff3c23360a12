/*
 * Maps a REST error reply to an exception type the caller chooses, building it by reflection. The
 * status and body of the reply go into the message. The method returns the exception and does not
 * throw it, so the throw stays with the caller.
 */
package com.zalvavel.services.common.webcomm.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientResponseException;

/**
 * <h1>API exception handler</h1>
 * Builds the requested exception through its (String message, Throwable cause, Throwable reason)
 * constructor, with the reply's status and body added to the message and the reply's exception as
 * both cause and reason.
 */
public class ApiExceptionHandler implements IApiExceptionHandler {

    private static final Logger logger = LoggerFactory.getLogger(ApiExceptionHandler.class);

    @Override
    public <T> T handleException(RestClientResponseException exception, Class<T> exceptionClass, String message) {
        // A 404 reply with status text Not Found turns "Error x" into "Error x (Status: 404 Not
        // Found, Body: ...)".
        String fullMessage = message + " (Status: " + exception.getRawStatusCode() + " " + exception.getStatusText()
                + ", Body: " + exception.getResponseBodyAsString() + ")";
        if (logger.isDebugEnabled()) {
            logger.debug("Handling API error reply - " + fullMessage);
        }
        try {
            // Only a public constructor with exactly (String, Throwable, Throwable) is found, as
            // ApiServiceException declares; the reply exception fills both the cause and the
            // reason.
            return exceptionClass.getConstructor(String.class, Throwable.class, Throwable.class)
                    .newInstance(fullMessage, exception, exception);
        } catch (ReflectiveOperationException e) {
            // A missing constructor and a constructor that throws both end here as an unchecked
            // IllegalArgumentException, not as the requested type.
            throw new IllegalArgumentException("Can't create exception of " + exceptionClass + " for " + fullMessage, e);
        }
    }
}
