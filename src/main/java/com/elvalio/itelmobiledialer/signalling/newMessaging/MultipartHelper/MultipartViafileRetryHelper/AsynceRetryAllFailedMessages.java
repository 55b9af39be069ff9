/*
 * Loads every failed long IM message through the database hook on a pool thread. Then, on the UI
 * thread, it stores the failure count in the retry helper, lets the helper recompute retry
 * priority, and passes the same cursor to the multipart handler to upload or download again.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;

public class AsynceRetryAllFailedMessages extends AsyncTask<String, Cursor, Cursor> {

    Context context;

    AsynceRetryAllFailedMessages(Context context){

        this.context=context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Cursor doInBackground(String... strings) {
        return SIPProvider.getConfiguaration().getDatabaseHook().getAllfailedLongIMMessages();
    }

    @Override
    protected void onPostExecute(Cursor cursor) {

        MultipartViaFileRetryHelper.getAccess(context)
                                    .setMessageFailedCount(cursor   ==   null ? 0:cursor.getCount());
        MultipartViaFileRetryHelper.getAccess(context).updatePriorityBasedOnFailedList();
        MultipartViaFileHandler.reUploadOrDownloadAllFailedLongIM(context,cursor);
    }
}
