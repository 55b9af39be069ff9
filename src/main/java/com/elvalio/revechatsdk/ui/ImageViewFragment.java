package com.elvalio.revechatsdk.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

/**
 * Full-size view of a chat image. Arguments: ChatFragment.CHAT_ID and "file_path"; the image
 * carries the same transition name the chat row gave it.
 */
public class ImageViewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFF000000);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ViewCompat.setTransitionName(imageView, "myImage_" + bundle.getLong(ChatFragment.CHAT_ID));
            String path = bundle.getString("file_path");
            if (path != null) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
        return imageView;
    }
}
