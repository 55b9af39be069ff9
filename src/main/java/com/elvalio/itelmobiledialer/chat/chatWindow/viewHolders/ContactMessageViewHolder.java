package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.ContactMessageCache;
import com.elvalio.material.R;

/**
 * Shared contact card; a tap opens the contact's details.
 */
public class ContactMessageViewHolder extends TextMessageViewHolder {
    private final TextView tvNumber;

    public ContactMessageViewHolder(View itemView) {
        super(itemView);
        tvNumber = itemView.findViewById(R.id.tvNumber);
    }

    public void bindView(Message message, int position) {
        super.bindView(message);
        if (message == null) return;
        String[] card = ContactMessageCache.get(message.content);
        if (tvMessage != null) tvMessage.setText(card[0]);
        if (tvNumber != null) {
            tvNumber.setText(card[1]);
            tvNumber.setOnClickListener(v -> Switcher.switchToContactDetails(v.getContext(), card[1]));
        }
    }
}
