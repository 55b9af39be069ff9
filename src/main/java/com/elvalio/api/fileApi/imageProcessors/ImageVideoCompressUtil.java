package com.elvalio.api.fileApi.imageProcessors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elvalio.api.fileApi.FileCompressionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the copy of an upload that is sent instead of the original, in the temporary directory.
 * Images are scaled so the longer side is at most MAX_IMAGE_SIDE and saved as JPEG; other files
 * (video included: there is no transcoder here) are copied unchanged. On failure the original
 * file is returned, so the upload still goes ahead.
 */
public class ImageVideoCompressUtil {
    private static final String TAG = "ImageVideoCompressUtil";
    private static final int MAX_IMAGE_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;
    private static final ImageVideoCompressUtil instance = new ImageVideoCompressUtil();

    private FileCompressionConfig config;

    public static ImageVideoCompressUtil getInstance() {
        return instance;
    }

    public ImageVideoCompressUtil setConfig(FileCompressionConfig config) {
        this.config = config;
        return this;
    }

    public File compressFile(Context context, File source, File temporaryDirectory) {
        if (!temporaryDirectory.exists())
            temporaryDirectory.mkdirs();
        File target = new File(temporaryDirectory, System.currentTimeMillis() + "_" + source.getName());
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                compressImage(source, target, bounds);
            } else {
                copy(source, target);
            }
            return target;
        } catch (Exception e) {
            Log.e(TAG, "Cannot compress " + source, e);
            target.delete();
            return source;
        }
    }

    private void compressImage(File source, File target, BitmapFactory.Options bounds) throws Exception {
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIDE)
            sampleSize *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            copy(source, target);
            return;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_IMAGE_SIDE) {
            float scale = (float) MAX_IMAGE_SIDE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
        bitmap.recycle();
    }

    private static void copy(File source, File target) throws Exception {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
    }
}
