/*
 * Callback that receives the sticker the user tapped.
 */
package com.elvalio.itelmobiledialer.chat.stickeroid;

public interface StickerClickListener {
    void onStickerClick(Sticker sticker);
}
