package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;

import java.io.File;

/** Long IMs travel as zipped text files through the app's file server API. */
public class LongIMUploadDownloadApi {
    public static void uploadFile(String user, String groupId, String filePath, String caption, String callerId, int e2e,
                                  IMInfo imInfo, FileUploadListener listener, FileUploadProgressListener progressListener) {
        UploadDownloadApi.uploadFile(user, groupId, filePath, caption, callerId, e2e, imInfo, listener, progressListener);
    }

    public static void downloadFile(String url, File destination, String callerId, boolean isGroup, FileDownloadListener listener,
                                    FileDownloadProgressListener progressListener, boolean isLongMessage, int retryLimit) {
        UploadDownloadApi.downloadFile(url, destination, callerId, isGroup, listener, progressListener, isLongMessage, retryLimit);
    }
}
