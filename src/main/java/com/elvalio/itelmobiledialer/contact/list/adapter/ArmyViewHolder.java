/*
 * Extends the base contact row with a designation and an office name, and shows each only when
 * isProperlySet accepts it.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.material.R;

class ArmyViewHolder extends BaseViewHolder{
    private TextView tvDesignation,tvOfficeName;
    ArmyViewHolder(@NonNull View itemView, ContactType contactType) {
        super(itemView, contactType);
        tvDesignation = itemView.findViewById(R.id.tvDesignation);
        tvOfficeName = itemView.findViewById(R.id.tvOfficeName);
    }

    /**
     * Runs all the base bindings first, then fills the two extra fields.
     */
    public void bindView(ContactListItem item) {
        super.bindView(item);
        designation(item);
        officeName(item);
    }

    /**
     * The GONE branch matters because holders are recycled. Without it, a row with no office name
     * would keep the text of the previous item bound to this view, and the same holds for
     * designation below.
     */
    private void officeName(ContactListItem item) {
        if(isProperlySet(item.getOfficeName())){
            tvOfficeName.setVisibility(View.VISIBLE);
            tvOfficeName.setText(item.getOfficeName());
        }else{
            tvOfficeName.setVisibility(View.GONE);
        }
    }

    private void designation(ContactListItem item) {
        if(isProperlySet(item.getDesignation())){
            tvDesignation.setVisibility(View.VISIBLE);
            tvDesignation.setText(item.getDesignation());
        }else{
            tvDesignation.setVisibility(View.GONE);
        }
    }


}
