/*
 * Lists the user's mobile top-up history from the local database and refreshes pending entries
 * over the shared Connector socket. A cursor loader with id 0 queries TopUpRepo, stores the
 * delivered cursor in a field and passes it to a date-sectioned adapter whose getView reads rows
 * from that field. On resume the pending top-up IDs are read off the main thread; if there are
 * any, a status request is sent, and the broadcast receiver writes each returned status back
 * through TopUpRepo. The receiver is registered only between resume and pause, and pressing back
 * sends a logout and closes the connection.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.TopUpRepo;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

import java.text.DateFormat;
import java.util.Date;

public class TopUpLogReportActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Shared connection wrapper used by the new-top-up click, the status task, the receiver and
     * the back handler; it is set in initViewElements, so none of those may run before onCreate.
     */
    private Connector connector;
    /**
     * Created on the main thread, so runnables posted from AsyncTask background work (the toasts)
     * run on the UI thread.
     */
    private Handler handler;
    private ListView list;
    /**
     * Filled by the background job in onResume and read later by the status task, which only
     * starts after the list is known to be non-empty.
     */
    private String[] pendingTopUpList;
    private DatabaseConstants dbHelper;
    private CursorAdapterWithSection adapter;
    /**
     * Set in onLoadFinished; getView moves and reads this cursor rather than one held by the
     * adapter.
     */
    private Cursor cursor = null;
    /**
     * Prevents registering the receiver twice across overlapping resumes and unregistering it when
     * it was never registered.
     */
    private boolean receiverRegistered = false;

    public static void startForTesting(Context context) {
        Intent intent = new Intent(context, TopUpLogReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Paired with ApplicationState.activityResumed in onResume.
        ApplicationState.activityPaused();
    }

    /**
     * Only the new_topup view is handled: connecting happens in doInBackground off the main
     * thread, then either MobileTopUpActivity opens or the shared progress dialog is dismissed and
     * a toast is posted through handler.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.new_topup) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    if (!connector.isConnected()) {
                        connector.createConnection();
                    }

                    if (connector.isConnected()) {
                        Intent intent = new Intent(TopUpLogReportActivity.this, MobileTopUpActivity.class);
                        startActivity(intent);
                    } else {
                        // Connector.dialog is a static progress dialog shared with other screens,
                        // so whichever one is showing is closed here.
                        Connector.dialog.dismiss();

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast
                                        .makeText(TopUpLogReportActivity.this, R.string.connection_closed_alert,
                                                  Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mtu_log);
        ViewSetup.setUpToolbar(this, getString(R.string.topUpHistory), true);

        initViewElements();

    }

    private void initViewElements() {
        connector = Connector.getInstance(TopUpLogReportActivity.this);
        handler = new Handler();

        list = (ListView) findViewById(R.id.topup_history);
        // The adapter starts with no cursor; sections on the "date" column are built when the
        // loader delivers data through swapCursor.
        adapter = new CursorAdapterWithSection(null, "date");
        list.setAdapter(adapter);
    }


    @Override
    protected void onPause() {
        // Unregistering here means status broadcasts are handled only while this screen is in the
        // foreground.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onPause();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The pending-ID query runs on a background executor and the rest is handed to the GUI
        // thread. If the activity left the resumed state before the query finished, or an earlier
        // resume already registered the receiver, the callback does nothing, so the status request
        // and the registration happen at most once per resume.
        Executor.ex(() -> {
            pendingTopUpList = TopUpRepo.get().getPendingTopUpID();
            Gui.get().run(() -> {
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) || receiverRegistered) {
                    return;
                }
                // With no pending IDs there is nothing to refresh, so no request is sent and no
                // progress dialog is shown.
                if (pendingTopUpList.length > 0) {
                    LoadTopUpHistoryData();
                }
                ApplicationState.activityResumed();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
                registerReceiver(receiver, intentFilter);
                receiverRegistered = true;
            });
        });

        // The first resume creates loader 0; later resumes restart it so the list is queried
        // again.
        if (getSupportLoaderManager().getLoader(0) == null) {
            getSupportLoaderManager().initLoader(0, null, this);
        } else {
            getSupportLoaderManager().restartLoader(0, null, TopUpLogReportActivity.this);
        }

        super.onResume();

    }

    /**
     * Shows a progress dialog and sends the status request. The dialog is dismissed by the
     * receiver when the response broadcast arrives, or here when there is nothing to send or the
     * connection fails.
     */
    public void LoadTopUpHistoryData() {
        class TopUpLogTask extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                // Any dialog already showing is closed before the static reference is replaced, so
                // it does not stay on screen without a reference.
                Connector.dialog.dismiss();
                Connector.dialog = ProgressDialog
                        .show(TopUpLogReportActivity.this, getString(R.string.getting_data), getString(R.string.please_wait));
                // Cancelable so the user can close the dialog if no response broadcast ever
                // arrives.
                Connector.dialog.setCancelable(true);
            }

            @Override
            protected String doInBackground(String... params) {
                if (!connector.isConnected()) {
                    connector.createConnection();
                }

                if (connector.isConnected()) {
                    if (pendingTopUpList.length > 0) {
                        // The status request carries every pending ID in one call together with
                        // the logged-in user ID.
                        TopUpEngine.sendCheckTopupStatusRequest(connector.getSocket(), pendingTopUpList, Connector.userID);
                    } else {
                        Connector.dialog.dismiss();
                    }
                } else {
                    Connector.dialog.dismiss();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast
                                    .makeText(TopUpLogReportActivity.this, R.string.update_failed_alert, Toast.LENGTH_LONG)
                                    .show();
                        }
                    });

                }

                return null;
            }
        }

        new TopUpLogTask().execute("");
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS")) {
                // Each response entry holds its IDs as strings, which are parsed into ints. For
                // example, topUpID "42" and statusID "1" become updateTopUpLog(42, 1), and getView
                // then shows that row with the success icon. Each database write runs on the
                // executor.
                for (int i = 0; i < connector.topupStatusResponse.size(); i++) {
                    final int ID = Integer.parseInt(connector.topupStatusResponse.get(i).topUpID);
                    final int tID = Integer.parseInt(connector.topupStatusResponse.get(i).statusID);

                    Executor.ex(() -> TopUpRepo.get().updateTopUpLog(ID, tID));
                }

                // The dialog is dismissed as soon as the writes are queued, without waiting for
                // them to finish.
                Connector.dialog.dismiss();
            }
        }
    };

    @Override
    public void onBackPressed() {
        Connector.dialog.dismiss();
        // The logout and close run on a new thread so socket work stays off the main thread while
        // the activity finishes immediately.
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (connector.isConnected()) {
                        // The logout hash is md5_1 over the login challenge, user ID and password
                        // concatenated in that order.
                        TopUpEngine
                                .sendLogoutRequest(connector.getSocket(), Connector.userID,
                                                   TopUpEngine.md5_1(connector.loginChallengePassword + Connector.userID + Connector.password));
                    }
                    // closeConnection is called whether or not the connection was up.
                    connector.closeConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        super.onBackPressed();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The delivered cursor is also stored in the activity field, and getView reads its rows from
        // that field.
        return new SQLiteCursorLoader(this) {

            @Override
            public Cursor loadInBackground() {
                Cursor result = null;
                try {
                    // If the query throws SQLException, result stays null and a null cursor is
                    // delivered to onLoadFinished.
                    result = TopUpRepo.get().getTopUpLogs();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    // Calling getCount forces the query to run on the loader thread, so the rows
                    // are already filled when the cursor reaches the UI.
                    result.getCount();

                    // Ties the cursor to TOP_UP_LOG_URI so that changes notified on that URI can
                    // reach this loader.
                    registerContentObserver(result, DatabaseConstants.TOP_UP_LOG_URI);
                }
                return result;
            }
        };
    }

    /**
     * Caches the row's child views. viewType records which layout the views came from, and _id
     * records the database row last bound, so a late async name lookup can tell that the view has
     * been recycled.
     */
    static class ViewHolder {

        ImageView ivProfileImage;
        ImageView ivStatus;
        TextView tvNumber;
        TextView name;
        TextView tvTime;
        TextView tvAmount;
        long _id;
        int viewType;
    }

    private class CursorAdapterWithSection extends CursorAdapterWithTimedSectionHeader {

        public CursorAdapterWithSection(Cursor c, String colName) {
            super(c, colName);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            int position = pos;
            // Type 0 is a top-up row; any other type is a date section header.
            int viewType = getItemViewType(position);

            ViewHolder viewHolder;

            // With an empty cursor, convertView is returned unchanged and may be null.
            if (cursor.getCount() > 0) {
                if (viewType == 0) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.mtu_log_items, null);
                        viewHolder = new ViewHolder();
                        viewHolder.viewType = viewType;
                        viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
                        viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
                        viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
                        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                        viewHolder.ivProfileImage = (ImageView) convertView.findViewById(R.id.ivProfileImage);
                        viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                        // A recycled view whose holder has a different type gets its view
                        // references looked up again.
                        if (viewHolder.viewType != viewType) {
                            viewHolder.viewType = viewType;
                            viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
                            viewHolder.ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
                            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
                            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                            viewHolder.ivProfileImage = (ImageView) convertView.findViewById(R.id.ivProfileImage);
                            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                        }
                    }

                    // list positions include section headers; shift back to the cursor row
                    cursor.moveToPosition(position - upToSeperatorCount.get(position));
                    // For example, list position 3 with two headers at or before it reads cursor
                    // row 1.
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    String amount = cursor.getString(cursor.getColumnIndex("amount"));
                    int type = cursor.getInt(cursor.getColumnIndex("status"));
                    final long date = cursor.getLong(cursor.getColumnIndex("date"));
                    final long rowId = cursor.getLong(cursor.getColumnIndex("_id"));

                    // The contact name is looked up on the executor. The GUI callback drops its
                    // result when viewHolder._id, set further down in this call, no longer matches
                    // this row, which happens when the view was rebound while the lookup ran.
                    Executor.ex(() -> {
                        final String name = ContactRepo.get().getNameByNumber(number);

                        Gui.get().run(() -> {
                            if (viewHolder._id != rowId) {
                                return;
                            }
                            // A null or empty name shows the raw number as the name and the
                            // "unknown" string in the number slot.
                            if (name == null || name.equals("")) {
                                viewHolder.name.setText(number);
                                viewHolder.tvNumber.setText(R.string.unknown);
                            } else {
                                viewHolder.name.setText(name);
                                viewHolder.tvNumber.setText(number);
                            }

                            ImageUtil.setImageButTextImageOnException(ProfilePictureDataProvider.getProfilePicturePath(number),
                                                                      viewHolder.ivProfileImage, name);
                        });

                    });


                    // Only the short time is shown, because the section header carries the day.
                    java.text.DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

                    String time = dateFormat.format(new Date(date));

                    viewHolder.tvTime.setText(time);

                    // Status 1 shows the success icon, 0 shows the failure icon, and any other
                    // value, such as a still-pending entry, shows the pending icon.
                    if (type == 1) {
                        viewHolder.ivStatus.setImageResource(R.drawable.ic_mtu_success);
                    } else if (type == 0) {
                        viewHolder.ivStatus.setImageResource(R.drawable.ic_mtu_failure);
                    } else {
                        viewHolder.ivStatus.setImageResource(R.drawable.ic_mtu_pending);
                    }

                    // The amount from the row is appended to the localized "amount" label.
                    viewHolder.tvAmount.setText(getString(R.string.amount) + amount);

                    viewHolder._id = cursor.getLong(cursor.getColumnIndex("_id"));
                } else {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.mtu_log_header, null);

                        viewHolder = new ViewHolder();
                        viewHolder.viewType = viewType;
                        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.pcl_header);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                        if (viewHolder.viewType != viewType) {
                            viewHolder.viewType = viewType;
                            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.pcl_header);
                        }
                    }

                    // Header text comes from seperatorData, which is keyed by list position, like
                    // upToSeperatorCount.
                    viewHolder.tvTime.setText(seperatorData.get(position));

                }
            }
            return convertView;

        }

        /**
         * Section headers are rebuilt from the "date" column of the new cursor before the list is
         * told to redraw.
         */
        public void swapCursor(Cursor c) {
            super.swapCursor(c, "date");
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The field is assigned before the swap because the redraw triggered by swapCursor reads
        // rows from this field.
        cursor = data;
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the adapter is cleared; the cursor field keeps its previous value.
        adapter.swapCursor(null);
    }

    @Override
    protected void onDestroy() {
        // Loader 0 is released explicitly when the activity is destroyed.
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }
}
