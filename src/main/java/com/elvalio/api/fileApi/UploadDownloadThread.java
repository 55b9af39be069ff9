/*
 * Worker thread that takes upload and download requests from a queue one at a time and runs each
 * through IonRequest's blocking methods, so they finish in queue order. For a profile-picture
 * upload it first adds an image hash to the form fields. When compression is enabled it uploads
 * the compressed copies and then deletes those that sit in the temp directory. terminate ends the
 * loop after the current request or sleep.
 */
package com.elvalio.api.fileApi;

import android.content.Context;
import android.util.Log;

import com.elvalio.api.fileApi.imageProcessors.ImageHashGenerator;

import java.io.File;
import java.util.Map;
import java.util.Queue;

class UploadDownloadThread extends Thread{

    private Context applicationContext;
    private Queue<InternalRequestParams> requestQueue;
    /**
     * Volatile so a terminate call from another thread is seen by the loop on its next check.
     */
    private volatile boolean isFileApiRunning;
    private FileCompressionConfig fileCompressionConfig;
    private String TAG = "CompressorThread";

    UploadDownloadThread(Context applicationContext, Queue<InternalRequestParams> requestQueue){
        this.applicationContext = applicationContext;
        this.requestQueue = requestQueue;
    }

    @Override
    public void run(){
        isFileApiRunning = true;
        while (isFileApiRunning){
            try {
                // Checks again every 300 ms while the queue is empty; an interrupt during the
                // sleep is only logged and the loop keeps running.
                if(requestQueue.isEmpty()){
                    Thread.sleep(300);
                    continue;
                }
                InternalRequestParams requestParam = requestQueue.poll();
                makeSynchronizedRequest(requestParam);
            } catch (InterruptedException exception) {
                Log.i(TAG,"Error : ",exception);
            }
        }
    }


    private void makeSynchronizedRequest(InternalRequestParams requestParam) {
        switch (requestParam.getRequestType()){
            case UPLOAD:
                // In order to generate a image hash
                if(requestParam.isProfilePicture())
                    handleImageHashIfUploadingProfilePic(requestParam);
                // Compressed files are sent only when a config is set and enabled; a null config
                // means the original files are uploaded.
                IonRequest.access().makeSynchronizedFileUploadRequest(requestParam,fileCompressionConfig != null && fileCompressionConfig.isFileCompressionEnabled());
                if(fileCompressionConfig != null && fileCompressionConfig.isFileCompressionEnabled())
                    deleteTempCompressedFiles(requestParam.getCompressedUploadingFiles());
                break;
            case DOWNLOAD:
                IonRequest.access().makeSynchronizedFileDownloadRequest(requestParam);
                break;
        }
    }

    /**
     * Hashes whichever imageFile will actually be uploaded, compressed or original, and stores the
     * hash as the hash form field, so the form data must be a mutable map. If hashing fails, the
     * upload goes ahead without a hash.
     */
    private void handleImageHashIfUploadingProfilePic(InternalRequestParams internalRequestParams) {
        File profilePicture = null;
        if(fileCompressionConfig != null && fileCompressionConfig.isFileCompressionEnabled())
            profilePicture = internalRequestParams.getCompressedUploadingFiles().get("imageFile");
        else
            profilePicture = internalRequestParams.getUploadingFiles().get("imageFile");

        if(profilePicture != null) {
            try {
                byte[] profilePictureToBytes = ImageHashGenerator.getByteArrayFromImage(profilePicture.getAbsolutePath());
                String hash = String.valueOf(ImageHashGenerator.computeHash(profilePictureToBytes));
                internalRequestParams.getFormDatas().put("hash", hash);
            } catch (Exception e) {
                Log.e(TAG, "Cannot generate image hash", e);
            }
        }
    }

    void setFileCompressionConfig(FileCompressionConfig fileCompressionConfig){
        this.fileCompressionConfig = fileCompressionConfig;
    }

    /**
     * Deletes only files whose parent path equals the configured temp directory, so files
     * elsewhere are kept; a failure on one file does not stop the rest.
     */
    private void deleteTempCompressedFiles(Map<String, File> uploadingFiles) {
        for(String key : uploadingFiles.keySet()){
            try {
                File temporaryFile = uploadingFiles.get(key);
                boolean isTempFile = temporaryFile.getParent().equals(fileCompressionConfig.getTempFileDirectory());
                if(isTempFile)
                    temporaryFile.delete();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    void terminate(){
        applicationContext = null;
        isFileApiRunning = false;
    }
}
