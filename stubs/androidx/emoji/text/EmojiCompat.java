// Stand-in for androidx.emoji's EmojiCompat: keeps the configuration; emoji are drawn by the
// platform fonts.
package androidx.emoji.text;

public class EmojiCompat {

    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) instance = new EmojiCompat(config);
            }
        }
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized");
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public CharSequence process(CharSequence text) {
        return text;
    }

    public abstract static class Config {
    }
}
