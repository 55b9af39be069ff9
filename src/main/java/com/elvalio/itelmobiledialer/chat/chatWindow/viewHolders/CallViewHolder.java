package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.material.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Missed-call row "MISSED_CALL:{{{a|v:::...}}}": audio or video missed call with its time.
 */
public class CallViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvMessage, tvTime;

    public CallViewHolder(View itemView) {
        super(itemView);
        tvMessage = itemView.findViewById(R.id.tvMessage);
        tvTime = itemView.findViewById(R.id.tvTime);
    }

    public static boolean isVideoCall(String content) {
        if (content == null || !content.startsWith(Constants.Call.CALL_MESSAGE_PREFIX)) return false;
        String body = content.substring(Constants.Call.CALL_MESSAGE_PREFIX.length());
        return body.startsWith(Constants.Call.VIDEO_CALL_TYPE);
    }

    public void bindView(Message message) {
        if (message == null) return;
        if (tvMessage != null)
            tvMessage.setText(isVideoCall(message.content) ? R.string.chat_missed_video_call : R.string.missed_call);
        if (tvTime != null)
            tvTime.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(message.time)));
    }
}
