/*
 * Row holder with no fields of its own; bindView does nothing, so the inflated layout shows
 * unchanged.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class E2EViewHolder extends RecyclerView.ViewHolder {
    public E2EViewHolder(View itemView) {
        super(itemView);
    }

    public void bindView() {

    }

}
