/*
 * Receives the total number of body bytes written so far during an upload.
 */
package com.telnetor.android.upload;

public interface UploadProgressListener {
    void onProgress(long progress);
}
