package com.zalvavel.services.common.shared.progress;

/**
 * Receives the progress of a running transfer.
 */
public interface IProgressNotificationManager {

    /**
     * @param progress The bytes handled so far
     * @param total The bytes to handle in all, or -1 when unknown
     */
    void notifyProgress(long progress, long total);
}
