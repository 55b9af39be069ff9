package com.elvalio.itelmobiledialer.backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvalio.api.ServerAddress;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.BackupFileInfo;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.DriveServiceHelper;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.material.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Chat backup and restore: the chats go to the user's Google Drive (DriveServiceHelper), as the
 * rows of the messages table in JSON. The screen signs in to Google for Drive's app data, shows
 * the last backup (or the last error) and backs up or restores on a press.
 */
public class ChatBackupSettingsActivity extends AppCompatActivity {
    private static final int REQUEST_SIGN_IN = 1;
    private static final String TABLE = "messages";
    private TextView status;
    private DriveServiceHelper helper;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatBackupSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.messenger_settings);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        root.addView(status);
        Button backUp = new Button(this);
        backUp.setText("Back up");
        backUp.setOnClickListener(v -> backUp());
        root.addView(backUp);
        Button restore = new Button(this);
        restore.setText("Restore");
        restore.setOnClickListener(v -> restore());
        root.addView(restore);
        setContentView(root);
        showLastBackup();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) connect(account);
        else startActivityForResult(GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build()).getSignInIntent(), REQUEST_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SIGN_IN) return;
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(this::connect)
                .addOnFailureListener(e -> status.setText(e.getMessage()));
    }

    /** Drive for the signed-in account; the root URL follows the server address setting. */
    private void connect(GoogleSignInAccount account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(account.getAccount());
        Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(ServerAddress.url(Drive.DEFAULT_ROOT_URL)).setApplicationName(getString(R.string.app_name)).build();
        helper = new DriveServiceHelper(drive);
        helper.checkBackUpExists().addOnSuccessListener(this::remember);
    }

    private void backUp() {
        if (signedOut()) return;
        status.setText("Backing up");
        helper.getChatBackUpFileId().continueWithTask(AsyncTask.THREAD_POOL_EXECUTOR,
                id -> id.getResult() == null ? Tasks.forResult(null) : helper.saveFile(id.getResult(), chatsAsJson()))
                .addOnSuccessListener(this::remember)
                .addOnFailureListener(e -> status.setText(e.getMessage()));
    }

    private void restore() {
        if (signedOut()) return;
        helper.checkBackUpExists().continueWithTask(found -> found.getResult().isExists() ? helper.readFile(found.getResult().getFileId())
                : Tasks.forException(new Exception(getString(R.string.no_data))))
                .continueWith(AsyncTask.THREAD_POOL_EXECUTOR, read -> restoreChats(read.getResult().second))
                .addOnSuccessListener(count -> status.setText("Restored " + count + " messages"))
                .addOnFailureListener(e -> status.setText(e.getMessage()));
    }

    /** Without a signed-in Google account: says so. */
    private boolean signedOut() {
        if (helper == null) status.setText(R.string.backupSignInFailed);
        return helper == null;
    }

    /** Stores the backup Drive holds (none: the last error stays shown). */
    private void remember(BackupFileInfo info) {
        if (info != null && info.isExists()) {
            PreferenceDataManager.quickPut(Constants.LAST_BACKUP_DATE, info.getLastModified());
            PreferenceDataManager.quickPut(Constants.LAST_BACKUP_SIZE, info.getSize());
        }
        showLastBackup();
    }

    private void showLastBackup() {
        long date = PreferenceDataManager.quickGet(Constants.LAST_BACKUP_DATE, 0L);
        String error = UserDataManager.getChatBackupLastError();
        if (date > 0) status.setText("Last backup: " + DateFormat.getDateTimeInstance().format(new Date(date))
                + ", " + PreferenceDataManager.quickGet(Constants.LAST_BACKUP_SIZE, 0L) + " bytes");
        else status.setText(TextUtils.isEmpty(error) ? getString(R.string.no_data) : error);
    }

    static String chatsAsJson() throws Exception {
        JSONArray rows = new JSONArray();
        try (Cursor cursor = AppDatabase.get().getOpenHelper().getReadableDatabase().query("SELECT * FROM " + TABLE)) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int type = cursor.getType(i);
                    if (type == Cursor.FIELD_TYPE_INTEGER) row.put(cursor.getColumnName(i), cursor.getLong(i));
                    else if (type == Cursor.FIELD_TYPE_FLOAT) row.put(cursor.getColumnName(i), cursor.getDouble(i));
                    else if (type == Cursor.FIELD_TYPE_STRING) row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.put(row);
            }
        }
        return rows.toString();
    }

    /** Each backed-up row goes in again, replacing the row of the same message. */
    static int restoreChats(String json) throws Exception {
        JSONArray rows = new JSONArray(json);
        SupportSQLiteDatabase db = AppDatabase.get().getOpenHelper().getWritableDatabase();
        AppDatabase.get().runInTransaction(() -> {
            for (int r = 0; r < rows.length(); r++) {
                JSONObject row = rows.optJSONObject(r);
                ContentValues values = new ContentValues();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = row.opt(key);
                    if (value instanceof Number && !(value instanceof Double)) values.put(key, ((Number) value).longValue());
                    else if (value instanceof Double) values.put(key, (Double) value);
                    else values.put(key, String.valueOf(value));
                }
                db.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values);
            }
        });
        return rows.length();
    }
}
