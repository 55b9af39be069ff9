/*
 * Static entry point that starts two worker threads sharing two concurrent queues: uploads go into
 * the compressor queue, pass through CompressorThread and reach the request queue, while downloads
 * go straight to the request queue drained by UploadDownloadThread. Before each request a nonce is
 * fetched if none is cached, then user, username, nonce and an MD5 digest of nonce, user name and
 * password are added to the form data. When a response client's needNonceAgain runs, a fresh nonce
 * is fetched and the request is queued again, up to a fixed try count. startFileApi and then
 * configureWith must run first, since they create the queues, threads and base URL. Listener
 * results are posted to the main looper.
 */
package com.elvalio.api.fileApi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;
import com.elvalio.api.fileApi.types.RequestType;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileApi {

    private static final FileApiLogger logger = new FileApiLogger("FileApiLog");

    private static String userName;
    private static String password;
    private static String baseUrl;
    /**
     * Shared by every request; empty means no nonce is cached yet, and here it is only ever
     * replaced, never cleared.
     */
    private static String lastNonce = "";
    private static Queue<InternalRequestParams> compressorQueue;
    private static Queue<InternalRequestParams> requestQueue;
    /**
     * The outer check skips locking once started; the check inside the synchronized block makes
     * sure only one caller creates the queues and threads.
     */
    private static boolean isApiStarted = false;

    private static CompressorThread compressorThread;
    private static UploadDownloadThread uploadDownloadThread;

    public static void startFileApi(Context context){
        if(!isApiStarted){
            synchronized (FileApi.class) {
                if (!isApiStarted) {
                    isApiStarted = true;
                    IonRequest.prepareIon(context);
                    compressorQueue = new ConcurrentLinkedQueue<>();
                    requestQueue = new ConcurrentLinkedQueue<>();

                    // The compressor thread writes into the same requestQueue instance that the
                    // upload/download thread reads, which links the two stages.
                    compressorThread = new CompressorThread(context, compressorQueue, requestQueue);
                    compressorThread.start();

                    uploadDownloadThread = new UploadDownloadThread(context, requestQueue);
                    uploadDownloadThread.start();
                }
            }
        }

    }

    public static void stopFileApi(){
        if(isApiStarted){
            synchronized (FileApi.class) {
                if (isApiStarted) {
                    IonRequest.clearContext();

                    compressorThread.terminate();

                    uploadDownloadThread.terminate();
                    // Resetting the flag lets a later startFileApi create new queues and threads.
                    isApiStarted = false;
                }
            }
        }
    }

    /**
     * Dereferences both worker threads, so it must follow startFileApi; both threads receive the
     * same FileCompressionConfig.
     */
    public static void configureWith(ApiConfig config){
        baseUrl = config.getUrl();
        userName = config.getUserName();
        password = config.getPassword();
        IonRequest.access().setShouldPrintResponse(config.isPrintResponse());

        compressorThread.setFileCompressionConfig(config.getFileCompressionConfig());

        uploadDownloadThread.setFileCompressionConfig(config.getFileCompressionConfig());
    }

    @Deprecated
    public static String getFileUploadDownloadURL(){
        return "/UploadDownloadFile.do";
    }

    public static class Download{

        public static void download(String route, File destFile,
                               Map<String, String> formDatas,
                               Map<String, String> nonceFetchParams,
                               FileDownloadListener fileDownloadListener)
        {
            // A null map is replaced because addGeneratedFormDatas writes into it; a map the
            // caller passes in is modified in place.
            if(formDatas == null)
                formDatas = new HashMap<>();

            download(route, destFile, formDatas, nonceFetchParams, fileDownloadListener, 0);
        }

        private static void download(String route, File destFile,
                          Map<String, String> formDatas,
                          Map<String, String> nonceFetchParams,
                          FileDownloadListener fileDownloadListener,
                          int tryCount)
        {
            // Used both as the download address and as the address for fetching nonces.
            String requestUrl = baseUrl + route;

            // tryCount starts at 0 and rises by one on each nonce refresh, so after five refreshes
            // the error is posted instead of queuing again.
            if(tryCount >= 5)
            {
                new Handler(Looper.getMainLooper()).post(() -> fileDownloadListener.onDownloadError(new FileApiError("Failed to download file" +
                        " after retrying " + (tryCount-1) + " times")));
                return;
            }

            // download is not wrapped in Executor.ex, so this nonce fetch runs on the caller's
            // thread.
            if(TextUtils.isEmpty(lastNonce))
            {
                String nonce = Nonce.getNonceSynchronized(requestUrl, nonceFetchParams);
                if(nonce == null)
                {
                    new Handler(Looper.getMainLooper()).post(() -> fileDownloadListener.onDownloadError(new FileApiError("Nonce cannot be fetched")));
                    return;
                }
                lastNonce = nonce;
            }

            // Runs after the nonce is known, because the hashed password depends on lastNonce.
            addGeneratedFormDatas(formDatas);

            InternalResponseClient responseClient = new InternalResponseClient() {
                @Override
                void onResponse(String response) {
                    // Result and error callbacks are posted to the main looper, while onProgress
                    // below calls the listener directly on whatever thread reports progress.
                    new Handler(Looper.getMainLooper()).post(() -> fileDownloadListener.onDownloadFinished(response));
                }

                @Override
                void onErrorResponse(Exception error) {
                    new Handler(Looper.getMainLooper()).post(() -> fileDownloadListener.onDownloadError(new FileApiError(error.getMessage())));
                }

                @Override
                public void needNonceAgain() {
                    // The retry reuses the same formDatas map; addGeneratedFormDatas then
                    // overwrites nonce and password with values for the new nonce.
                    String nonce = Nonce.getNonceSynchronized(requestUrl, nonceFetchParams);
                    if(nonce == null)
                    {
                        new Handler(Looper.getMainLooper()).post(() -> fileDownloadListener.onDownloadError(new FileApiError("Nonce cannot be fetched")));
                        return;
                    }

                    lastNonce = nonce;
                    download(route, destFile, formDatas, nonceFetchParams, fileDownloadListener, tryCount+1);
                }

                @Override
                public void onProgress(int progress) {

                    fileDownloadListener.onDownloadProgress(progress);
                }

            };

            // Downloads skip the compressor queue.
            requestQueue.add(new InternalRequestParams.Builder()
                    .withRequestType(RequestType.DOWNLOAD)
                    .withUrl(requestUrl)
                    .withFormDatas(formDatas)
                    .withDownloadDestFile(destFile)
                    .withResponseClient(responseClient)
                    .build());
        }
    }

    public static class Upload{

        public static void upload(String route, Map<String, String> multipartFormDatas,
                                  Map<String, File> multipartFiles,
                                  Map<String, String> nonceFetchParams,
                                  FileUploadListener fileUploadListener) {
            // Hands the work to Executor.ex with tryCount 0 and the profile-picture flag false.
            Executor.ex(() -> upload(route, multipartFormDatas, multipartFiles, nonceFetchParams, fileUploadListener, 0, false));
        }

        public static void upload(String route, Map<String, String> multipartFormDatas,
                                  Map<String, File> multipartFiles,
                                  Map<String, String> nonceFetchParams,
                                  boolean isProfilePicture,
                                  FileUploadListener fileUploadListener) {
            Executor.ex(() -> upload(route, multipartFormDatas, multipartFiles, nonceFetchParams, fileUploadListener, 0, isProfilePicture));
        }

        /**
         * Synchronized on the Upload class, so concurrent uploads fetch nonces and enqueue one at
         * a time; needNonceAgain re-enters it from whichever thread runs that callback.
         */
        private synchronized static void upload(String route,
                                                Map<String, String> multipartFormDatas,
                                                Map<String, File> multipartFiles,
                                                Map<String, String> nonceFetchParams,
                                                FileUploadListener fileUploadListener,
                                                int tryCount, boolean isProfilePicture)
        {
            String requestUrl = baseUrl + route;

            // Only tryCount values 0 to 4 go on; each retry adds one, so 5 is reached after five
            // nonce refreshes.
            if(tryCount == 5)
            {
                new Handler(Looper.getMainLooper()).post(() -> fileUploadListener.onUploadError(new FileApiError("Upload failed after 5 try")));
                return;
            }

            if(TextUtils.isEmpty(lastNonce))
            {
                String nonce = Nonce.getNonceSynchronized(requestUrl, nonceFetchParams);
                if(nonce == null)
                {
                    new Handler(Looper.getMainLooper()).post(() -> fileUploadListener.onUploadError(new FileApiError("Nonce cannot be fetched")));
                    return;
                }
                lastNonce = nonce;
            }

            // Writes into the caller's map, so it must be non-null and mutable.
            addGeneratedFormDatas(multipartFormDatas);

            InternalResponseClient responseClient = new InternalResponseClient() {
                @Override
                void onResponse(String response) {
                    new Handler(Looper.getMainLooper()).post(() -> fileUploadListener.onUploadFinished(response));
                }

                @Override
                void onErrorResponse(Exception error) {
                    new Handler(Looper.getMainLooper()).post(() -> fileUploadListener.onUploadError(new FileApiError(error.getMessage())));
                }

                @Override
                public void needNonceAgain() {

                    String nonce = Nonce.getNonceSynchronized(requestUrl, nonceFetchParams);
                    if(nonce == null)
                    {
                        new Handler(Looper.getMainLooper()).post(() -> fileUploadListener.onUploadError(new FileApiError("Nonce cannot be fetched")));
                        return;
                    }

                    lastNonce = nonce;

                    upload(route, multipartFormDatas, multipartFiles, nonceFetchParams, fileUploadListener, tryCount + 1, isProfilePicture);
                }

                @Override
                public void onProgress(int progress){
                    fileUploadListener.onUploadProgress(progress);
                }

            };

            // Uploads enter compressorQueue so CompressorThread can swap in compressed files
            // before the request reaches requestQueue.
            compressorQueue.add(new InternalRequestParams.Builder()
                            .withRequestType(RequestType.UPLOAD)
                            .withUrl(requestUrl)
                            .withFormDatas(multipartFormDatas)
                            .withUploadingFiles(multipartFiles)
                            .withResponseClient(responseClient)
                            .withIsProfilePicture(isProfilePicture)
                            .build());
        }

    }

    /**
     * Both "user" and "username" carry the same user name.
     */
    private static void addGeneratedFormDatas(Map<String,String> formDatas)
    {
        formDatas.put("user", userName);
        formDatas.put("username", userName);
        formDatas.put("nonce",lastNonce);
        formDatas.put("password", getPassword());
    }

    private static String getPassword()
    {

        // The hash input joins nonce, user name and password with no separators, so it changes
        // with every new nonce.
        String toBeHashed = lastNonce + userName + password;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(toBeHashed.getBytes("UTF-8"));
            byte[] digest = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte aDigest : digest) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // byte 0x0a gives "10a" and then "0a", keeping leading zeros for 32 characters in
                // all.
                sb.append(Integer.toString((aDigest & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        }
        catch(Exception e)
        {
            // If hashing fails, the trace is printed and an empty string is sent as the password.
            e.printStackTrace();
        }

        return "";
    }

}
