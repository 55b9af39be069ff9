package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.FileProgressHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.material.R;

/**
 * File bubble: shows the running transfer percentage and, for a failed transfer, retries it on a
 * tap of the status (upload for sent files, download for received ones).
 */
public class RetryAndProgressMessageViewHolder extends TextMessageViewHolder {
    protected final TextView tvProgressInfo;

    public RetryAndProgressMessageViewHolder(View itemView) {
        super(itemView);
        tvProgressInfo = itemView.findViewById(R.id.tvProgressInfo);
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null) return;
        if (tvMessage != null) tvMessage.setText(ChatContentParser.parseCaption(message.content));
        if (tvProgressInfo != null) {
            int p = FileProgressHook.getProgress(message.callerId);
            boolean failed = message.deliveryStatus == ChatUtil.STATUS_FAILED;
            tvProgressInfo.setVisibility(p >= 0 || failed ? View.VISIBLE : View.GONE);
            tvProgressInfo.setText(failed ? itemView.getContext().getString(R.string.chat_tap_to_retry) : p + "%");
            tvProgressInfo.setOnClickListener(failed ? v -> retry(message) : null);
        }
    }

    private void retry(Message m) {
        boolean group = m.groupId != null && !m.groupId.isEmpty();
        String number = group ? "" : m.number;
        String[] data;
        Intent intent = new Intent(Sender.DIALER_ACTION);
        if (isReceived(m)) {
            data = new String[]{number, group ? m.groupId : "", m.filePathLocal, m.callerId, m.content};
            intent.putExtra("filedownloadretry", data);
        } else {
            data = new String[]{number, group ? m.groupId : "", m.filePathLocal, m.callerId, ChatContentParser.parseCaption(m.content)};
            intent.putExtra("fileuploadretry", data);
        }
        LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(intent);
    }
}
