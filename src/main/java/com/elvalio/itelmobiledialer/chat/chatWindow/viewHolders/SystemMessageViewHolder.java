package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.material.R;

/**
 * Centered notice such as "X added Y to the group".
 */
public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvMessage;

    public SystemMessageViewHolder(View itemView) {
        super(itemView);
        tvMessage = itemView.findViewById(R.id.tvMessage);
    }

    public void bindView(Message message) {
        if (message != null && tvMessage != null) tvMessage.setText(message.content);
    }
}
