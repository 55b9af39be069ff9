package com.elvalio.itelmobiledialer.block;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.contact.list.ContactListFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.material.R;

/**
 * Lists the blocked contacts, asking the switch for its block list first; each row's unblock control calls unblockContact, which asks the
 * switch to unblock the number;
 * the switch's answer removes it from the local block list, and the list follows.
 */
public class BlockedContactActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.contactListHolder);
        setContentView(root);
        setTitle(R.string.blockedContacts);
        ContactBlockHelper.getAccess().fetchBlockedContact();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contactListHolder, ContactListFragment.newInstance(ContactType.BLOCKED)).commit();
        }
    }

    public void unblockContact(String number) {
        ContactBlockHelper.getAccess().unblock(number);
        Toast.makeText(this, getString(R.string.contactUnblocked, number), Toast.LENGTH_SHORT).show();
    }
}
