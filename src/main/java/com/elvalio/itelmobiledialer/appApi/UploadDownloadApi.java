package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.io.File;
import java.util.HashMap;

/**
 * Chat files through the billing server's file handler: an upload answers with the name the
 * server stored the file under, which the message then carries; a download fetches that name
 * into the given file. Results go to the dialer's listeners, keyed by the message's caller ID
 * (long texts sent as files are marked "::longMessage").
 */
public class UploadDownloadApi {
    private static final String ROUTE = "/UploadDownloadFile.do";
    private static final TaggedLogger logger = new TaggedLogger("UploadDownloadApi");

    private static HashMap<String, String> nonceParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", "getNonce");
        params.put("user", UserDataManager.getUserName());
        params.put("username", UserDataManager.getUserName());
        return params;
    }

    public static void uploadFile(String user, String groupId, String filePath, String caption, String callerId, int e2e,
                                  IMInfo imInfo, FileUploadListener listener, FileUploadProgressListener progressListener) {
        HashMap<String, String> form = new HashMap<>();
        form.put("requesttype", "upload");
        form.put("to", user == null ? "" : user);
        form.put("groupId", groupId == null ? "" : groupId);
        HashMap<String, File> files = new HashMap<>();
        files.put(new File(filePath).getName(), new File(filePath));
        FileApi.Upload.upload(ROUTE, form, files, nonceParams(), new com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener() {
            @Override
            public void onUploadFinished(String response) {
                String fileName = storedName(response);
                listener.OnUploadFinished(user, groupId, fileName, filePath, caption, callerId, fileName != null, e2e, imInfo);
            }

            @Override
            public void onUploadError(FileApiError error) {
                logger.log("upload of " + filePath + " failed: " + error.getMessage());
                listener.OnUploadFinished(user, groupId, null, filePath, caption, callerId, false, e2e, imInfo);
            }

            @Override
            public void onUploadProgress(int progress) {
                if (progressListener != null) progressListener.onUploadProgress(callerId, String.valueOf(progress));
            }
        });
    }

    /** The "fileName" the server gives in its answer (key=value pairs, or JSON turned from them). */
    static String storedName(String response) {
        if (response == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"?fileName\"?\\s*[=:]\\s*\"?([^\"<,}\\s]+)").matcher(response);
        return m.find() ? m.group(1) : null;
    }

    public static void downloadFile(String url, File destination, String callerId, boolean isGroup, FileDownloadListener listener,
                                    FileDownloadProgressListener progressListener, boolean isLongMessage, int retryLimit) {
        download(url, destination, isLongMessage ? callerId + "::longMessage" : callerId, isGroup, listener, progressListener,
                Math.max(1, retryLimit));
    }

    private static void download(String url, File destination, String id, boolean isGroup, FileDownloadListener listener,
                                 FileDownloadProgressListener progressListener, int triesLeft) {
        HashMap<String, String> form = new HashMap<>();
        form.put("requesttype", "download");
        form.put("fileName", url);
        FileApi.Download.download(ROUTE, destination, form, nonceParams(), new com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                listener.OnDownloadFinished(id, true, isGroup);
            }

            @Override
            public void onDownloadError(FileApiError error) {
                logger.log("download of " + url + " failed: " + error.getMessage());
                if (triesLeft > 1) download(url, destination, id, isGroup, listener, progressListener, triesLeft - 1);
                else listener.OnDownloadFinished(id, false, isGroup);
            }

            @Override
            public void onDownloadProgress(int progress) {
                if (progressListener != null) progressListener.onDownloadProgress(id, String.valueOf(progress));
            }
        });
    }
}
