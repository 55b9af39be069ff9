/*
 * Downloads one URL into a local file on a background thread and reports the outcome on the main
 * thread. executeTask checks connectivity, then builds the task and starts it with the URL as its
 * only parameter. doInBackground connects through HttpUtils.getSSLConnection, sets one-minute
 * timeouts and copies the response body to destFilePath. Any exception sets networkErrorFlag, and
 * onPostExecute passes that flag and destFilePath to the callback. When there is no connection,
 * only a toast is shown and the callback is never called.
 */
package com.elvalio.revechatsdk.httptask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileTask extends AsyncTask<String, Void, String> {
    private final static String TAG = "DownloadFileTask";

    public interface DownloadFileCallback {
        public void onPostExecute(boolean networkError, String filePath);
    }

    Context context;
    DownloadFileCallback mCallback;
    String destFilePath;


    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes writes from the
     * background step visible to the post-execute step.
     */
    boolean networkErrorFlag = false;

    public static void executeTask(Context context, String sourceUrl, String destFilePath, DownloadFileCallback callback) {
        Logger.logDebug(TAG, "executeTask");

        if (Utils.isInternetAvailable(context)) {
            DownloadFileTask task = new DownloadFileTask(context, destFilePath, callback);
            // executeOnExecutor exists from API 11; the thread pool lets several transfers run in
            // parallel instead of queuing on the default serial executor.
            if (Build.VERSION.SDK_INT >= 11) {
                Logger.logDebug(TAG, "greater then or equels api level 11");
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceUrl);
            } else {
                Logger.logDebug(TAG, "less then api level 11");
                task.execute(sourceUrl);
            }

        } else {
            Logger.logDebug(TAG, "Internet Not Available");
            Toast.makeText(context, R.string.revechatsdk_no_internet, Toast.LENGTH_LONG).show();
        }
    }


    private DownloadFileTask(Context context, String filePath, DownloadFileCallback callback) {
        this.context = context;
        this.mCallback = callback;
        this.destFilePath = filePath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... sourceUrl) {



        try {
            URL url = new URL(sourceUrl[0]);
            Log.d(TAG, "url:" + url.toString());
            URLConnection connection = url.openConnection();

            // The helper casts the connection to HttpsURLConnection, so a plain http URL throws
            // ClassCastException here and ends as a network error.
            connection = HttpUtils.getSSLConnection(context, connection);



            // 1 * 60 * 1000 = 60000 ms, i.e. one minute for reading and one for connecting.
            connection.setReadTimeout(1 * 60 * 1000);
            connection.setConnectTimeout(1 * 60 * 1000);

            connection.connect();

            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
            // Closes both streams, also when the connection drops or a write fails partway.
            FileUtils.copy(input, destFilePath);

        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
            networkErrorFlag = true;
        }
        // The result is always null; success or failure reaches the caller only through
        // networkErrorFlag.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            // destFilePath is passed even after a failure, so the callback must check networkError
            // before using the file, which may be missing or incomplete.
            mCallback.onPostExecute(networkErrorFlag,destFilePath);
        }
    }
}
