package com.elvalio.api.fileApi.fileApiInterfaces;

import com.elvalio.api.fileApi.FileApiError;

/**
 * onUploadFinished gets the server's answer as JSON. Called on the main thread, except
 * onUploadProgress (-1 while compressing, then percent), which comes from the worker threads.
 */
public interface FileUploadListener {
    void onUploadFinished(String response);

    void onUploadError(FileApiError error);

    void onUploadProgress(int progress);
}
