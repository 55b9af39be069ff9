package com.elvalio.api.fileApi.fileApiInterfaces;

import com.elvalio.api.fileApi.FileApiError;

/** Called on the main thread, except onDownloadProgress, which comes from the transfer thread. */
public interface FileDownloadListener {
    void onDownloadFinished(String filePath);

    void onDownloadError(FileApiError error);

    void onDownloadProgress(int progress);
}
