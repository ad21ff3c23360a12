/*
 * Wraps the outgoing message before handing it to the stock form converter, so the stock code
 * writes into a counting stream. Each write adds its byte count to a running total. The new total
 * goes to the progress notification manager together with the Content-Length known when the stream
 * was first requested. Each write call gets its own wrapper and counter, so progress starts at
 * zero for every request.
 */
package com.zalvavel.services.common.webcomm.converter.message;

import com.zalvavel.services.common.shared.progress.IProgressNotificationManager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.support.AllEncompassingFormHttpMessageConverter;
import org.springframework.util.MultiValueMap;

/**
 * <h1>Form converter that reports its write progress</h1>
 * Writes forms and multipart bodies (JSON parts included) like the stock converter and tells the
 * progress notification manager how many bytes of the body were written so far.
 */
public class CallbackFormHttpMessageConverter extends AllEncompassingFormHttpMessageConverter {

    private static final Logger logger = LoggerFactory.getLogger(CallbackFormHttpMessageConverter.class);

    /**
     * Called on the writing thread after every chunk. It must not be null, because notifyProgress
     * calls it unconditionally.
     */
    private IProgressNotificationManager progressNotificationManager;

    public CallbackFormHttpMessageConverter(IProgressNotificationManager progressNotificationManager) {
        this.progressNotificationManager = progressNotificationManager;
    }

    @Override
    public void write(MultiValueMap<String, ?> map, MediaType contentType, HttpOutputMessage outputMessage) throws IOException {
        // Only writing is wrapped; reading a form goes through the inherited code unchanged.
        super.write(map, contentType, new ProgressHttpOutputMessage(outputMessage));
    }

    private class ProgressHttpOutputMessage implements HttpOutputMessage {

        private final HttpOutputMessage outputMessage;
        private OutputStream body;

        ProgressHttpOutputMessage(HttpOutputMessage outputMessage) {
            this.outputMessage = outputMessage;
        }

        @Override
        public synchronized OutputStream getBody() throws IOException {
            // The counting stream is created once and reused, so repeated getBody calls keep
            // adding to one counter instead of restarting it or wrapping the stream twice.
            // Synchronization keeps two callers from creating two streams.
            if (body == null) {
                // The total is read at this moment, so it reflects any Content-Length set before
                // the first getBody call. It is -1 when none is set, which matches the unknown
                // total of IProgressNotificationManager.
                body = new ProgressOutputStream(outputMessage.getBody(), outputMessage.getHeaders().getContentLength());
            }
            return body;
        }

        @Override
        public HttpHeaders getHeaders() {
            // The headers are shared with the real message, so whatever the stock converter sets,
            // such as the content type, reaches the actual request.
            return outputMessage.getHeaders();
        }
    }

    private class ProgressOutputStream extends FilterOutputStream {

        private final long total;
        private long progress = 0;

        ProgressOutputStream(OutputStream outputStream, long total) {
            super(outputStream);
            this.total = total;
        }

        @Override
        public void write(int b) throws IOException {
            // Each single byte counts as one and triggers its own notification.
            out.write(b);
            notifyProgress(1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // Overriding the array form keeps FilterOutputStream from splitting the array into
            // single-byte writes, so a 4096-byte chunk gives one notification that adds 4096.
            notifyProgress(len);
        }

        private void notifyProgress(int written) {
            // The running count is a long, so it keeps counting past the int range even though
            // each chunk size is an int.
            progress += written;
            if (logger.isTraceEnabled()) {
                logger.trace("Written " + progress + " out of " + total);
            }
            progressNotificationManager.notifyProgress(progress, total);
        }
    }
}
