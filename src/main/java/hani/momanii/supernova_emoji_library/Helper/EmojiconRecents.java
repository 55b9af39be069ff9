/*
 * Callback contract for recording an emoji as recently used, given a Context.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;

import hani.momanii.supernova_emoji_library.emoji.Emojicon;

public interface EmojiconRecents {
    public void addRecentEmoji(Context context, Emojicon emojicon);
}
