/*
 * Callback for an image load into an ImageView: the loaded drawable on success, the placeholder on
 * failure.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface  IDrawableLoaderTaskListener<T extends ImageView, R extends Drawable>
{
    void success(@NonNull T target, @NonNull R drawable);
    void failure(@NonNull T target, @NonNull R placeholder);
}
