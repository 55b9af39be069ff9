package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;
import java.io.InputStream;

/**
 * Where profile pictures are: downloaded ones in the app's profile_images folder (named by the
 * number's digits, the user's own as OwnPropic.jpg), else the contact book's photo.
 */
public class ProfilePictureDataProvider {

    private static final String OWN_PROPIC_FILENAME = "OwnPropic.jpg";

    private static File getDirectory() {
        Context context = AppContext.getAccess().getContext();
        String path = AppContext.getAccess().getName() + File.separator + "files" + File.separator
                + ".nomedia" + File.separator + "profile_images";
        File directory = new File(context.getFilesDir(), path);
        if (!directory.exists()) directory.mkdirs();
        return directory;
    }

    public static String getOwnProfilePicturePath() {
        return new File(getDirectory(), OWN_PROPIC_FILENAME).getAbsolutePath();
    }

    /**
     * The downloaded picture of number if there is one, else the contact book's photo URI, else
     * null.
     */
    public static String getProfilePicturePath(String number) {
        if (TextUtils.isEmpty(number)) return null;
        File file = new File(getDirectory(), number.replaceAll("\\D", "") + ".jpg");
        if (file.exists() && file.length() > 0) return file.getAbsolutePath();
        return getContactPhotoUri(number);
    }

    private static String getContactPhotoUri(String number) {
        Context context = AppContext.getAccess().getContext();
        if (number.contains("@")) return null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            // no contacts permission or provider
        }
        return null;
    }

    public static String getProfilePictureAsFilePath(Context context, String number) {
        return number == null ? getOwnProfilePicturePath() : getProfilePicturePath(number);
    }

    /**
     * The picture of number (null: the user's own), or null when there is none.
     */
    public static Bitmap getProfilePictureAsBitmap(Context context, String number) {
        String path = getProfilePictureAsFilePath(context, number);
        if (TextUtils.isEmpty(path)) return null;
        if (path.startsWith("content:") || path.startsWith("file:") || path.startsWith("android.resource:")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }
}
