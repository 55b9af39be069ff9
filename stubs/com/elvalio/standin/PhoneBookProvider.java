// Stand-in for the device's contacts provider (ContactsContract, authority com.android.contacts): a phone book kept in memory.
package com.elvalio.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the queries the app makes: phone rows (data/phones: _id, contact_id, display_name,
 * data1 = number, starred, lookup, photo_uri, has_phone_number, contact_last_updated_timestamp)
 * with the app's selection and order, the phone lookup (phone_lookup/NUMBER: display_name, lookup,
 * photo_uri, matched on the number's last digits) and e-mail rows (none are held). Filled by add().
 */
public class PhoneBookProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, starred INTEGER DEFAULT 0,"
                + " lookup TEXT, photo_uri TEXT, has_phone_number INTEGER DEFAULT 1, contact_last_updated_timestamp INTEGER)");
        return true;
    }

    /** A contact with one number. */
    public void add(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("data1", number);
        v.put("lookup", "lookup-" + number);
        v.put("contact_last_updated_timestamp", System.currentTimeMillis());
        long id = db.insert("phones", null, v);
        db.execSQL("UPDATE phones SET contact_id = ? WHERE _id = ?", new Object[]{id, id});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        if (path.startsWith("/data/phones")) {
            return db.query("phones", projection, selection, args, null, null, sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", ""));
        }
        if (path.startsWith("/phone_lookup/")) {
            String digits = uri.getLastPathSegment().replaceAll("\\D", "");
            String tail = digits.substring(Math.max(0, digits.length() - 10));
            if (tail.isEmpty()) return new MatrixCursor(projection);
            return db.query("phones", projection, "replace(replace(replace(data1, '+', ''), '-', ''), ' ', '') LIKE ?", new String[]{"%" + tail}, null, null, null);
        }
        return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
