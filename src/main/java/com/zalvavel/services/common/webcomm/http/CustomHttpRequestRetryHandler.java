/*
 * Delegates every retry decision to DefaultHttpRequestRetryHandler and logs, at debug level, each
 * failure with its execution count and the decision.
 */
package com.zalvavel.services.common.webcomm.http;

import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Retry handler with a set retry count</h1>
 * Retries a request that failed on I/O up to retryCount times; a request that was already sent is
 * retried only when requestSentRetryEnabled is set or the request is idempotent.
 */
public class CustomHttpRequestRetryHandler extends DefaultHttpRequestRetryHandler {

    private static final Logger logger = LoggerFactory.getLogger(CustomHttpRequestRetryHandler.class);

    public CustomHttpRequestRetryHandler(Integer retryCount, Boolean requestSentRetryEnabled) {
        // The boxed arguments are unboxed here, so a null count or flag throws
        // NullPointerException when the handler is built.
        super(retryCount, requestSentRetryEnabled);
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // The execution count starts at 1, and a retry is allowed while it is at most retryCount.
        // With retryCount 2, the third failure (count 3) is refused, which gives three attempts in
        // all.
        boolean retryRequest = super.retryRequest(exception, executionCount, context);
        if (logger.isDebugEnabled()) {
            logger.debug("Request failed on execution " + executionCount + " with " + exception + " - Retrying: " + retryRequest);
        }
        return retryRequest;
    }
}
