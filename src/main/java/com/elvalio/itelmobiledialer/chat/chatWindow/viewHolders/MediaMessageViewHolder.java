package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.material.R;

import java.io.File;

/**
 * Stickers, GIFs and location requests (documents have DocumentMessageViewHolder). Stickers and GIFs show their picture (local
 * file, or opened by address), a document opens with a viewer app.
 */
public class MediaMessageViewHolder extends RetryAndProgressMessageViewHolder {
    private final ImageView ivMedia;

    public MediaMessageViewHolder(View itemView) {
        super(itemView);
        ivMedia = itemView.findViewById(R.id.ivFilePreview);
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null) return;
        if (tvMessage != null) {
            if (message.mimeType == MimeType.LocationRequest) tvMessage.setText(R.string.chat_location_request);
            else if (message.mimeType == MimeType.Document) tvMessage.setText(new File(String.valueOf(message.filePathLocal)).getName());
            else if (message.mimeType != MimeType.Image) tvMessage.setText(ChatUtil.quoteText(message.mimeType, ""));
        }
        if (ivMedia != null) {
            File f = message.filePathLocal == null ? null : new File(message.filePathLocal);
            boolean show = f != null && f.exists() && message.mimeType != MimeType.Document;
            ivMedia.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) ivMedia.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
        }
        itemView.setOnClickListener(v -> {
            if (message.mimeType == MimeType.Document && !ChatUtil.isDownloadingNow(message)) {
                try {
                    Switcher.openDocument(message);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }
}
