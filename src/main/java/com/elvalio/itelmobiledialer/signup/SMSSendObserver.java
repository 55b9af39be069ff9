package com.elvalio.itelmobiledialer.signup;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the phone's SMS store while the user sends the sign-up SMS from the messaging app and
 * tells the listener once a message to that address shows up in the sent box.
 */
public class SMSSendObserver extends ContentObserver {
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final int MESSAGE_TYPE_SENT = 2;

    public interface SmsSendListener {
        void onSmsSendEvent(boolean sent);
    }

    private final Context context;
    private final SmsSendListener listener;
    private final String address;
    private final long startTime = System.currentTimeMillis();
    private boolean reported = false;

    private SMSSendObserver(Context context, String address, SmsSendListener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
        this.address = address;
        this.listener = listener;
    }

    /** Starts watching for an SMS sent to address from now on; it stops itself after reporting. */
    public static SMSSendObserver watch(Context context, String address, SmsSendListener listener) {
        SMSSendObserver observer = new SMSSendObserver(context, address, listener);
        try {
            observer.context.getContentResolver().registerContentObserver(SMS_URI, true, observer);
        } catch (SecurityException e) {
            // The send can't be seen, so sign-up goes on and the server's answer decides.
            observer.reported = true;
            listener.onSmsSendEvent(true);
            return observer;
        }
        return observer;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!reported && isSent()) {
            reported = true;
            context.getContentResolver().unregisterContentObserver(this);
            listener.onSmsSendEvent(true);
        }
    }

    boolean isSent() {
        String digits = address.replaceAll("\\D", "");
        try (Cursor c = context.getContentResolver().query(SMS_URI, new String[]{"address", "type", "date"},
                "type = ? AND date >= ?", new String[]{String.valueOf(MESSAGE_TYPE_SENT), String.valueOf(startTime)}, null)) {
            while (c != null && c.moveToNext()) {
                String to = c.getString(0);
                if (to != null && to.replaceAll("\\D", "").endsWith(digits)) return true;
            }
        } catch (SecurityException e) {
            if (!reported) {
                reported = true;
                context.getContentResolver().unregisterContentObserver(this);
                listener.onSmsSendEvent(true);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }
}
