package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewAndDownloadActivity;
import com.elvalio.material.R;

import java.io.File;

/**
 * Picture or video bubble; a tap opens the full-screen preview of the conversation's media.
 */
public class ImageAndVideoMessageViewHolder extends RetryAndProgressMessageViewHolder {
    private final ImageView ivMedia;
    private final View videoIndicator;

    public ImageAndVideoMessageViewHolder(View itemView) {
        super(itemView);
        ivMedia = itemView.findViewById(R.id.ivFilePreview);
        videoIndicator = itemView.findViewById(R.id.video_indicator);
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null) return;
        if (videoIndicator != null)
            videoIndicator.setVisibility(message.mimeType == MimeType.Video ? View.VISIBLE : View.GONE);
        if (ivMedia != null) {
            File f = message.filePathLocal == null ? null : new File(message.filePathLocal);
            if (f != null && f.exists() && message.mimeType == MimeType.Image) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 4;
                ivMedia.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath(), o));
            } else if (f != null && f.exists() && message.mimeType == MimeType.Video) {
                ivMedia.setImageBitmap(ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND));
            } else {
                ivMedia.setImageResource(R.drawable.ic_file_broken);
            }
            ivMedia.setOnClickListener(v -> {
                if (MessageSelection.isSelecting()) {
                    itemView.performClick();
                    return;
                }
                Intent intent = new Intent(v.getContext(), ImagePreviewAndDownloadActivity.class);
                intent.putExtra("FILE_PATH", message.filePathLocal);
                intent.putExtra("CALLER_ID", message.callerId);
                boolean group = message.groupId != null && !message.groupId.isEmpty();
                intent.putExtra("NUMBER", message.number);
                if (group) intent.putExtra("GROUP_ID", message.groupId);
                v.getContext().startActivity(intent);
            });
        }
    }
}
