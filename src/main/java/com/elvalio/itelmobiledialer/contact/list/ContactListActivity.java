package com.elvalio.itelmobiledialer.contact.list;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.material.R;

/**
 * The drawer's Contacts entry: the dashboard's contact lists on a screen of their own.
 */
public class ContactListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.contactListHolder);
        setContentView(root);
        setTitle(R.string.contacts);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contactListHolder, ContactFragmentMultiList.getInstance()).commit();
        }
    }
}
