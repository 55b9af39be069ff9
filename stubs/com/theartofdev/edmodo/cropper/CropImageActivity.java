// Stand-in for Android-Image-Cropper's crop screen: crops without asking (centre, aspect ratio
// and size as requested) and returns at once.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        try {
            Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
            Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_RESULT);
            int[] o = getIntent().getIntArrayExtra(CropImage.EXTRA_OPTIONS);
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) throw new IllegalArgumentException("not a picture: " + source);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (o[4] > 0 && o[5] > 0) {
                if ((long) w * o[5] > (long) h * o[4]) w = h * o[4] / o[5];
                else h = w * o[5] / o[4];
            }
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            if (o[2] > 0 && o[3] > 0 && (w > o[2] || h > o[3])) {
                float scale = Math.min(o[2] / (float) w, o[3] / (float) h);
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            }
            if (output == null) output = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.values()[o[1]], o[0], out);
            }
            data.putExtra(CropImage.EXTRA_RESULT, output);
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra("error", String.valueOf(e));
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
