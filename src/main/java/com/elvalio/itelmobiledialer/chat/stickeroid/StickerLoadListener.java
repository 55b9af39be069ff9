/*
 * Callback that receives a loaded sticker list or an error message.
 */
package com.elvalio.itelmobiledialer.chat.stickeroid;

import java.util.ArrayList;

public interface StickerLoadListener {
    void onStickerLoad(ArrayList<Sticker> data);
    void onStickerLoadError(String message);
}
