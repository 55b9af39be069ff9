package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Confidential message: only its sealed bubble is shown in the list.
 */
public class ConfideMessageViewHolder extends RecyclerView.ViewHolder {
    public ConfideMessageViewHolder(View itemView) {
        super(itemView);
    }
}
