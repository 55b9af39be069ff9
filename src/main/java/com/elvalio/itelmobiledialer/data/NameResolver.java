package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The name to show for a number or email: the contact book's name when there is one, else the
 * number (or email) itself. Answers are cached.
 */
public class NameResolver {

    private static Context context;
    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * Names are looked up in the contact book from now on; earlier answers are forgotten, so names
     * changed in the book meanwhile show up.
     */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        cache.clear();
    }

    public static String getContactNameFromNumberOrEmail(String numberOrEmail) {
        if (TextUtils.isEmpty(numberOrEmail)) return "";
        String name = cache.get(numberOrEmail);
        if (name == null) {
            name = lookUpPhoneBook(numberOrEmail);
            if (name == null) return numberOrEmail;
            cache.put(numberOrEmail, name);
        }
        return name;
    }

    private static String lookUpPhoneBook(String numberOrEmail) {
        if (context == null) return null;
        boolean isEmail = numberOrEmail.contains("@");
        Uri uri = isEmail
                ? Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(numberOrEmail))
                : Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(numberOrEmail));
        String column = isEmail ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.PhoneLookup.DISPLAY_NAME;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            // no contacts permission or provider: the number is shown instead
        }
        return null;
    }
}
