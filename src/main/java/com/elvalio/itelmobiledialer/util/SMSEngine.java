/*
 * Reads every inbox SMS from the system SMS provider into a list of plain SimpleSMS holders.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import java.util.ArrayList;

public class SMSEngine {
    private static final Uri MESSAGE_CONTENT_URI = Uri.parse("content://sms/");

    public static ArrayList<SimpleSMS> getAllSMS(Context context) {
        ArrayList<SimpleSMS> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // Only rows whose TYPE equals the inbox type are selected. No projection or sort order is
        // given, so every column comes back in the provider's default order.
        String where = Telephony.Sms.TYPE + " = " + Telephony.Sms.MESSAGE_TYPE_INBOX;
        String[] selectionArgs = null;
        String sortOrder = null;
        Cursor cursor = contentResolver.query(MESSAGE_CONTENT_URI, null, where, selectionArgs, sortOrder);
        // A null cursor or an empty result yields an empty list; a missing column makes
        // getColumnIndexOrThrow throw.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                SimpleSMS sms = new SimpleSMS();
                sms._id = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms._ID));
                sms.address = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
                sms.body = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY));
                sms.time = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms.DATE));
                // READ is kept as the raw integer from the provider.
                sms.isRead = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Sms.READ));

                list.add(sms);
            } while(cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Plain holder for one message; time is the provider's DATE value in epoch milliseconds.
     */
    public static class SimpleSMS {
        public long _id;
        public String address;
        public String body;
        public long time;
        public int isRead;
    }
}
