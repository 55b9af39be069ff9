/*
 * Static data binding adapters that map layout attributes onto ImageView setters. The binding
 * library picks among overloads of the same attribute by the type of the bound value, so ifta:icon
 * and android:src each accept a Drawable or an int resource id, and android:src also accepts a
 * Uri.
 */
package com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;

public class DataBindingAdapters {

    @BindingAdapter("ifta:icon")
    public static void setImageViewResource(ImageView imageView, Drawable resources) {
        imageView.setImageDrawable(resources);
    }

    @BindingAdapter("ifta:icon")
    public static void setImageViewResource(ImageView imageView, int resources) {
        imageView.setImageResource(resources);
    }

    @BindingAdapter("ifta:glide")
    public static void setImageUri(ImageView view, String imageUri) {
        // Glide loads the string into the view, center-cropped, and first shows a thumbnail at 0.2
        // of full size while the full image loads.
        Glide.with(view.getContext()).load(imageUri).centerCrop().thumbnail(0.2f).into(view);
        // setClipToOutline exists only from API 21, so older devices skip the outline clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.setClipToOutline(true);
    }

    /**
     * Both attributes must be set on the view for this adapter to apply; the path and the name are
     * handed together to ImageUtil.
     */
    @BindingAdapter({"ifta:imagePath", "ifta:name"})
    public static void loadImage(ImageView imageView, String uri, String name) {
        ImageUtil.setImageButTextImageOnException(uri, imageView, name);
    }

    @BindingAdapter({"android:src"})
    public static void setImageUri(ImageView view, Uri uri) {
        view.setImageURI(uri);
    }

    @BindingAdapter({"android:src"})
    public static void setImageDrawable(ImageView view, Drawable resource) {
        view.setImageDrawable(resource);

    }

    @BindingAdapter({"android:src"})
    public static void setImageResource(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }
}
