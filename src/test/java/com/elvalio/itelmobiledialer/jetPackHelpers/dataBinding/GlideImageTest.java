package com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Glide 3 (with the old support classes it loads) shows a local picture bound through ifta:glide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideImageTest {

    @Test
    public void glideBindingShowsLocalFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(20, 20));

        DataBindingAdapters.setImageUri(view, file.getAbsolutePath());

        // Glide decodes on its own threads and sets the drawable on the main looper
        waitFor(() -> view.getDrawable() != null);
    }
}
