/*
 * Exposes a contacts sync adapter to the Android sync framework through onBind. The adapter is
 * created lazily on the first bind and kept in a static field, so later binds, even from a new
 * service instance, return the same adapter's binder. The adapter's onPerformSync only logs and
 * changes no data.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class ContactsSyncAdapterService extends Service {
    private static final String TAG = "SyncAdapterService";
    /**
     * Static, so it outlives any one service instance; it is created with the service as context
     * on the first bind.
     */
    private static SyncAdapter sSyncAdapter = null;
    private static ContentResolver mContentResolver = null;

    public ContactsSyncAdapterService() {
        super();
        Log.i(TAG,"ContactsSyncAdapterService constructor");
    }

    public class SyncAdapter extends AbstractThreadedSyncAdapter{
        private Context mContext;
        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            Log.i(TAG,"Sync adapter created");
            mContext = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            Log.i(TAG,"Sync adapter called");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"ContatsSyncAdapterSerice onBind function");
        IBinder retIBinder = null;
        // The sync framework talks to the adapter only through this binder.
        retIBinder = getSyncAdapter().getSyncAdapterBinder();
        return retIBinder;
    }

    private SyncAdapter getSyncAdapter(){
        Log.i(TAG,"ContatsSyncAdapterSerice getSyncAdapter");
        if(sSyncAdapter == null){
            sSyncAdapter = new SyncAdapter(this, true);
        }
        return sSyncAdapter;
    }
}
