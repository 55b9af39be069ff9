/*
 * Row holder that binds nothing: bindView is empty, so the inflated layout is displayed exactly as
 * inflated.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyMessageViewHolder extends RecyclerView.ViewHolder {
    public EmptyMessageViewHolder(View itemView) {
        super(itemView);
    }

    public void bindView() {

    }
}
