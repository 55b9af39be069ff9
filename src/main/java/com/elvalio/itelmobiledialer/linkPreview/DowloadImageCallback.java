/*
 * Callback handed the target ImageView, the loaded Bitmap and its source url.
 */
package com.elvalio.itelmobiledialer.linkPreview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
    void onLoaded(ImageView srcImageView, Bitmap loadedBitmap, String url);
}
