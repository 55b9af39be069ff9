package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {

    public enum MediaFileType {IMAGE, VIDEO}

    /**
     * A file URI for the camera to write a new picture or video to, in the app's own pictures or
     * movies folder.
     */
    public static Uri getOutputMediaFileUri(MediaFileType type, Context context) {
        boolean image = type == MediaFileType.IMAGE;
        File directory = context.getExternalFilesDir(image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (directory == null) directory = new File(context.getFilesDir(), image ? "Pictures" : "Movies");
        if (!directory.exists()) directory.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Uri.fromFile(new File(directory, (image ? "IMG_" : "VID_") + timeStamp + (image ? ".jpg" : ".mp4")));
    }
}
