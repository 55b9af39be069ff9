package com.elvalio.revechatsdk.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvalio.revechatsdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers for sent and received attachments. Received files live under the app directory
 * (Utils.createAppDir) in the images and doc folders.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static void copy(String sourcePath, String destPath) throws IOException {
        copy(new FileInputStream(sourcePath), destPath);
    }

    public static void copy(Context context, Uri sourceUri, String destPath) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(sourceUri);
        if (in == null) {
            throw new IOException("cannot open " + sourceUri);
        }
        copy(in, destPath);
    }

    public static void copy(InputStream in, String destPath) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * The text after the last dot of the file name, lower case, without the dot; "" when the name
     * has none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getExtension(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            if (extension != null) {
                return extension;
            }
        }
        return getExtension(uri.getPath());
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
    }

    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        return getMimeType(uri.getPath());
    }

    /**
     * Byte count as text, e.g. 1536 gives "1.5 kB" with SI units (1000) and "1.5 KiB" with binary
     * units (1024).
     */
    public static String getFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".revechatsdk.fileprovider";
    }

    public static String getReceivedImagePath(Context context) {
        return folder(context, context.getString(R.string.revechatsdk_images) + "/Received");
    }

    public static String getReceivedThumbPath(Context context) {
        return folder(context, context.getString(R.string.revechatsdk_images) + "/Thumbs");
    }

    public static String getReceivedDocPath(Context context) {
        return folder(context, context.getString(R.string.revechatsdk_doc) + "/Received");
    }

    private static String folder(Context context, String name) {
        File dir = new File(Utils.createAppDir(context) + name);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.logDebug(TAG, "cannot create " + dir);
        }
        return dir.getPath();
    }
}
