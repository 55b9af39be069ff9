/*
 * Binds one ContactListItem to a contact row and handles the row's two kinds of click. bindView
 * fills the header letter, picture, name, number, unblock control, subscriber indicator and click
 * handling, in that order. The bound item is stored as the row's tag so that a row click can read
 * it back and open a details screen that depends on contactType. The unblock control carries the
 * processed number as its own tag.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.details.PbxContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

class BaseViewHolder extends RecyclerView.ViewHolder {
    private TextView tvHeaderCharacter, tvName, tvPhoneNo, tvUnblock;
    private ImageView ivProfileImage;
    private View vSubscriberIndicator;
    /**
     * Fixed for each holder; it decides whether the unblock control appears and which details
     * screen a row click opens.
     */
    private ContactType contactType;

    BaseViewHolder(@NonNull View itemView, ContactType contactType) {
        super(itemView);
        this.contactType = contactType;
        tvHeaderCharacter = itemView.findViewById(R.id.tvHeaderCharacter);
        ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
        tvName = itemView.findViewById(R.id.tvName);
        tvPhoneNo = itemView.findViewById(R.id.tvPhoneNo);
        tvUnblock = itemView.findViewById(R.id.tvUnblock);
        vSubscriberIndicator = itemView.findViewById(R.id.vSubscriberIndicator);
    }

    public void bindView(ContactListItem item) {
        header(item);
        userImage(item);
        name(item);
        phone(item);
        block(item);
        subscribe(item);
        click(item);
    }

    private void click(ContactListItem item) {
        // The tag holds the current item, so itemClickListener sees the item bound last rather
        // than one captured when the listener was created.
        itemView.setTag(item);
        itemView.setOnClickListener(itemClickListener);
    }

    private void subscribe(ContactListItem item) {
        if(item.isSubscribedNumber){
            vSubscriberIndicator.setVisibility(View.VISIBLE);
        }else {
            vSubscriberIndicator.setVisibility(View.GONE);
        }
    }

    private void block(ContactListItem item) {
        // Only BLOCKED lists show the unblock control. Other lists hide it, which also clears it
        // from recycled rows.
        if (contactType == ContactType.BLOCKED) {
            tvUnblock.setVisibility(View.VISIBLE);
            tvUnblock.setTag(item.getProcessedNumber());
            tvUnblock.setOnClickListener(blockRequestListener);
        } else {
            tvUnblock.setVisibility(View.GONE);
        }
    }

    private void phone(ContactListItem item) {
        tvPhoneNo.setText(item.getNumber());
    }

    private void name(ContactListItem item) {
        tvName.setText(item.getName());

    }

    private void userImage(ContactListItem item) {
        // The cast requires the row's view context to be an Activity. The picture path is looked
        // up by processed number.
        ImageUtil.setImageButTextImageOnException((Activity) ivProfileImage.getContext(), ProfilePictureDataProvider.getProfilePicturePath(item.getProcessedNumber()),
                ivProfileImage, item.getName());
    }

    private void header(ContactListItem item) {
        tvHeaderCharacter.setText(item.getHeadingLetter());
        // Visibility is taken from what the item reports, so the header view is reset on every
        // bind.
        tvHeaderCharacter.setVisibility(item.getHeaderTextVisibility());
    }

    /**
     * Rejects null, the literal text "null" and the empty string. A single space passes, because
     * TextUtils.isEmpty checks only the length.
     */
    boolean isProperlySet(String entry) {
        return
                entry != null
                        && !"null".equals(entry)
                        && !TextUtils.isEmpty(entry);

    }

    private View.OnClickListener blockRequestListener = v -> {

        String number = (String) v.getTag();

        // Unblocking happens only when the row sits inside BlockedContactActivity and the tagged
        // number is usable; otherwise the tap does nothing.
        if (itemView.getContext() instanceof BlockedContactActivity && isProperlySet(number)) {
            BlockedContactActivity activity = ((BlockedContactActivity) itemView.getContext());
            activity.unblockContact(number);
        }
    };

    private View.OnClickListener itemClickListener = v -> {

        ContactListItem contactListItem = (ContactListItem) itemView.getTag();

        // Tapping a row without a usable processed number does nothing, because every details
        // screen below is opened with that number.
        if (contactListItem == null
                || !isProperlySet(contactListItem.getProcessedNumber())) {
            return;
        }


        if (contactType == ContactType.PBX) {
            PbxContactDetailsActivity.start(itemView.getContext(), contactListItem.getProcessedNumber());
        } else if (contactType == ContactType.PBX_FROM_SERVER) {
            // For server-side PBX entries, the details screen gets a Contact built from the item's
            // own fields, with the processed number used as the number, phone number and processed
            // number.
            Contact contact = Contact.newBuilder().
                    withNumber(contactListItem.getProcessedNumber()).
                    withPhoneNumber(contactListItem.getProcessedNumber()).
                    withProcessedNumber(contactListItem.getProcessedNumber()).
                    withEmail(contactListItem.getEmail()).
                    withProfilePicture(contactListItem.getImagePath()).
                    withDesignation(contactListItem.getDesignation()).
                    withOfficeName(contactListItem.getOfficeName()).
                    withName(contactListItem.getName()).
                    build();
            PbxContactDetailsActivity.start(itemView.getContext(), contact);
        } else {
            // Every other type opens the regular details screen with the contact id and processed
            // number.
            ContactDetailsActivity.start(itemView.getContext(), contactListItem.getContactId(), contactListItem.getProcessedNumber());
        }
    };

}
