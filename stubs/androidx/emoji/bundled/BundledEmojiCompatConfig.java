// Stand-in for androidx.emoji's BundledEmojiCompatConfig (the configuration with the font inside
// the app).
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    private final Context context;

    public BundledEmojiCompatConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
