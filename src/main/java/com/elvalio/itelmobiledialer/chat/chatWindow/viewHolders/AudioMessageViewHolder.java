package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.material.R;

import java.io.File;

/**
 * Voice/audio bubble with a play/stop control; one clip plays at a time.
 */
public class AudioMessageViewHolder extends RetryAndProgressMessageViewHolder {
    private static MediaPlayer player;
    private static String playing;
    private final TextView tvPlay;

    public AudioMessageViewHolder(View itemView) {
        super(itemView);
        tvPlay = itemView.findViewById(R.id.tvPlay);
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null || tvPlay == null) return;
        tvPlay.setText(message.filePathLocal != null && message.filePathLocal.equals(playing) ? R.string.chat_stop : R.string.chat_play);
        tvPlay.setOnClickListener(v -> {
            String path = message.filePathLocal;
            boolean same = path != null && path.equals(playing);
            stop();
            if (!same && path != null && new File(path).exists()) {
                try {
                    player = new MediaPlayer();
                    player.setDataSource(path);
                    player.setOnCompletionListener(mp -> {
                        stop();
                        tvPlay.setText(R.string.chat_play);
                    });
                    player.prepare();
                    player.start();
                    playing = path;
                } catch (Exception e) {
                    stop();
                }
            }
            bindView(message);
        });
    }

    static void stop() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
        }
        player = null;
        playing = null;
    }
}
