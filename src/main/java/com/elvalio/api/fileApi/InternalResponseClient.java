/*
 * Callback base for queued requests: subclasses must handle responses and errors, while progress
 * and nonce-refresh callbacks only log unless overridden.
 */
package com.elvalio.api.fileApi;

import android.util.Log;

abstract class InternalResponseClient {
    abstract void onResponse(String response);
    abstract void onErrorResponse(Exception error);
    private String TAG = "FileApi";
    public void onProgress(int progress){
        Log.i(TAG,progress+"");
    }

    public void needNonceAgain()
    {
        Log.i(TAG,"Need nonce again");
    }
}
