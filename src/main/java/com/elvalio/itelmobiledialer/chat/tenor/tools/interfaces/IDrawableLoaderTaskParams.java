/*
 * Inputs for one image load task: the target view, the placeholder drawable, the source path, and
 * the listener that gets the outcome.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface IDrawableLoaderTaskParams<T extends ImageView, R extends Drawable> extends ITaskParams
{
    @NonNull
    T getTarget();
    @NonNull
    R getPlaceholder();
    @NonNull
    String getPath();
    @NonNull
    IDrawableLoaderTaskListener<T, R> getListener();
}
