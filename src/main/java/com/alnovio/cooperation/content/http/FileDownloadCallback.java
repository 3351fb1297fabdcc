/*
 * Receives a download's progress, success with the saved file, failure with a message, and a final
 * finish call.
 */
package com.alnovio.cooperation.content.http;

import java.io.File;

/**
 * Progress and end of a download. Callers use different subsets, so each does nothing by default.
 */
public interface FileDownloadCallback {
    default void onProgress(long progress, long total) {
    }

    default void onDownLoadSucc(File file) {
    }

    default void onDownLoadFail(String msg) {
    }

    default void onDownFinish() {
    }
}
