/*
 * Subclasses the HttpClient request executor only to log, at trace level, each request line before
 * execution and the status line of its response afterwards. The exchange itself runs through the
 * inherited execute unchanged.
 */
package com.zalvavel.services.common.webcomm.http;

import java.io.IOException;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>Request executor that traces each exchange</h1>
 */
public class CustomHttpRequestExecutor extends HttpRequestExecutor {

    private static final Logger logger = LoggerFactory.getLogger(CustomHttpRequestExecutor.class);

    @Override
    public HttpResponse execute(HttpRequest request, HttpClientConnection connection, HttpContext context) throws IOException, HttpException {
        if (logger.isTraceEnabled()) {
            logger.trace("Executing request " + request.getRequestLine());
        }
        // If the exchange throws, the exception propagates and only the first trace line is
        // logged.
        HttpResponse response = super.execute(request, connection, context);
        if (logger.isTraceEnabled()) {
            logger.trace("Executed request " + request.getRequestLine() + " with response " + response.getStatusLine());
        }
        return response;
    }
}
