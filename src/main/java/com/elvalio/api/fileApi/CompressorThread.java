/*
 * Runs a polling loop that takes upload requests off a shared compressor queue, compresses their
 * files into a temporary directory when enabled, and hands each request on to the request queue
 * that the upload/download thread drains. When no config has been set or compression is disabled,
 * requests pass straight through unchanged. While compressing, progress is reported as -1, then 0
 * once the files are ready. The loop keeps running until terminate clears the volatile running
 * flag.
 */
package com.elvalio.api.fileApi;

import android.content.Context;
import android.util.Log;

import com.elvalio.api.fileApi.imageProcessors.ImageVideoCompressUtil;

import java.io.File;
import java.util.Map;
import java.util.Queue;

class CompressorThread extends Thread {
    private Queue<InternalRequestParams> compressorQueue;

    private Queue<InternalRequestParams> requestQueue;

    private Context applicationContext;

    /**
     * Volatile so that terminate, called from another thread, is seen by the loop, which exits
     * after its current sleep or compression ends.
     */
    private volatile boolean isFileApiRunning;

    /**
     * Null until setFileCompressionConfig is called; while null, compress forwards every request
     * without compressing it.
     */
    private FileCompressionConfig fileCompressionConfig;

    private String TAG = "CompressorThread";


    CompressorThread(Context applicationContext,
                     Queue<InternalRequestParams> compressorQueue,
                     Queue<InternalRequestParams> requestQueue)
    {
        this.applicationContext = applicationContext;
        this.compressorQueue = compressorQueue;
        this.requestQueue = requestQueue;
    }

    @Override
    public void run()
    {
        isFileApiRunning = true;
        while (isFileApiRunning)
        {
            try
            {
                // Sleeps 300 ms when idle rather than blocking, so a new request or a stop waits
                // at most that long to be noticed.
                if(compressorQueue.isEmpty())
                {
                    Thread.sleep(300);
                }
                else
                {
                    InternalRequestParams requestParam = compressorQueue.poll();
                    compress(requestParam);
                }
            } catch (InterruptedException exception)
            {
                // An interrupt is only logged; the loop goes on as long as the running flag is
                // set.
                Log.i(TAG,"Error : ",exception);
            }
        }
    }


    private void compress(InternalRequestParams requestParam)
    {
        if(fileCompressionConfig != null && fileCompressionConfig.isFileCompressionEnabled())
        {
            // A missing temp directory fails the request through its response client, and the
            // request is not forwarded to the request queue.
            if(fileCompressionConfig.getTempFileDirectory() == null)
            {
                requestParam.getResponseClient()
                        .onErrorResponse(new Exception("Temporary File Directory Not Set in FileCompressionConfig"));
            }
            else
            {
                // Works on a copy of the file map, so the uploadingFiles map keeps the original
                // files.
                requestParam.cloneUploadingFilesToCompressedUploadingFiles();

                requestParam.getResponseClient().onProgress(-1);

                handleCompressionForFiles(requestParam.getCompressedUploadingFiles());

                requestParam.getResponseClient().onProgress(0);

                // Forwarded only after every file entry has been processed.
                requestQueue.add(requestParam);
            }
        }
        else
        {
            requestQueue.add(requestParam);
        }
    }

    void setFileCompressionConfig(FileCompressionConfig fileCompressionConfig)
    {
        this.fileCompressionConfig = fileCompressionConfig;
    }

    private void handleCompressionForFiles(Map<String,File> multipartFiles)
    {
        if(multipartFiles != null)
        {
            for (String key : multipartFiles.keySet())
            {
                File uploadingFile = multipartFiles.get(key);

                File temporaryFileDirectory = new File(fileCompressionConfig.getTempFileDirectory());

                File temporaryFile = ImageVideoCompressUtil.getInstance()
                        .setConfig(fileCompressionConfig)
                        .compressFile(applicationContext, uploadingFile, temporaryFileDirectory);

                // Overwrites the value for a key that already exists, which leaves the key set
                // being iterated unchanged.
                multipartFiles.put(key, temporaryFile);
            }
        }
    }

    /**
     * Tells the compressor thread to terminate.
     * */
    void terminate()
    {
        // Clears the held context before stopping the loop.
        applicationContext = null;

        isFileApiRunning = false;
    }
}
