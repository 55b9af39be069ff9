/*
 * Screen for picking one or more contacts. Callers launch it through a startSelection method,
 * which packs the options into Intent extras. onCreate reads them back, sets up the toolbar, the
 * floating button and a horizontal strip of chosen contacts, and adds a ContactSelectionFragment
 * that shows the list. The fragment reports taps through the SelectionActivity methods, which
 * update selectedItems, copy it into the strip's adapter and toggle the chosen-contacts views. The
 * result goes back as an ArrayList under KEY_RESULT when the button is pressed or, in
 * single-select mode, as soon as one contact is added.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.dialer.ContactSelectionFragment;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.interfaces.SelectionActivity;
import com.elvalio.itelmobiledialer.interfaces.SelectionFragment;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactSelectionActivity extends BaseActivity implements SelectionActivity {

    /**
     * Request code passed to startActivityForResult; the caller's onActivityResult should match it
     * to pick up KEY_RESULT.
     */
    public static final int CONTACT_SELECTION_REQUEST_CODE = 1050;
    public static final String KEY_RESULT = "KEY_RESULT";

    private static final String KEY_CONTACT_TYPE = "KEY_CONTACT_TYPE";
    private static final String KEY_EXCLUTION_CONTACTS = "KEY_EXCEPTION_CONTACTS";
    private static final String KEY_FAB_DRAWABLE_ID = "KEY_FAB_DRAWABLE_ID";
    private static final String KEY_SINGLE_SELECTION = "KEY_SINGLE_SELECTION";
    private static final String KEY_HIDE_CALL_ICONS = "KEY_HIDE_CALL_ICONS";
    private static final String KEY_TITLE = "KEY_TITLE";

    /**
     * Defaults used when the shorter startSelection overload leaves an extra out: APP contacts,
     * multi-select, call icons hidden, no exclusions and a check-mark button.
     */
    private ContactSelectionFragment.ContactType contactType = ContactSelectionFragment.ContactType.APP;
    private boolean singleSelect = false;
    private boolean hideCallIcons = true;
    private List<String> excludeContacts = null;
    private String title;
    private int fabDrawableId = R.drawable.ic_check;

    /**
     * Full launch; the exclusion list is converted to a String array and stored only when
     * non-null, otherwise readIntentData leaves excludeContacts null.
     */
    public static void startSelection(Activity activity, ContactSelectionFragment.ContactType contactType, boolean selectSingle, boolean hideCallIcons, @Nullable List<String> excludeContacts, String title, int fabDrawableId) {
        Intent intent = new Intent(activity, ContactSelectionActivity.class);
        intent.putExtra(KEY_CONTACT_TYPE, contactType);
        intent.putExtra(KEY_SINGLE_SELECTION, selectSingle);
        intent.putExtra(KEY_HIDE_CALL_ICONS, hideCallIcons);
        if (excludeContacts != null) {
            intent.putExtra(KEY_EXCLUTION_CONTACTS, excludeContacts.toArray(new String[excludeContacts.size()]));
        }
        intent.putExtra(KEY_FAB_DRAWABLE_ID, fabDrawableId);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivityForResult(intent, CONTACT_SELECTION_REQUEST_CODE);
    }

    /**
     * Shorter launch without exclusions, button icon or title; the activity then falls back to its
     * defaults and to the selectContacts string as the title.
     */
    public static void startSelection(Activity activity, ContactSelectionFragment.ContactType contactType, boolean selectSingle, boolean hideCallIcons) {
        Intent intent = new Intent(activity, ContactSelectionActivity.class);
        intent.putExtra(KEY_CONTACT_TYPE, contactType);
        intent.putExtra(KEY_SINGLE_SELECTION, selectSingle);
        intent.putExtra(KEY_HIDE_CALL_ICONS, hideCallIcons);
        activity.startActivityForResult(intent, CONTACT_SELECTION_REQUEST_CODE);
    }

    RecyclerView rvSelectedContacts;
    LinearLayoutManager layoutManager;
    SelectionAdapter adapter;
    /**
     * Holds the current selection; the fragment reads it through getSelectionList, and the adapter
     * keeps its own copy.
     */
    ArrayList<Contact> selectedItems = new ArrayList<>();
    TextView tvChosenContact;
    Fragment contactSelectionFragment;

    Toolbar toolbar;
    FloatingActionButton bNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_selection);
        // readIntentData must run first, because the toolbar title, the button setup and the
        // fragment arguments all depend on the values it fills in.
        readIntentData();
        handleToolbar();

        rvSelectedContacts = (RecyclerView) findViewById(R.id.rvSelectedPeople);

        bNext = (FloatingActionButton) findViewById(R.id.fab);
        // In single-select mode the button stays hidden because adding the first contact already
        // finishes the activity.
        if (singleSelect) {
            bNext.setVisibility(View.GONE);
        } else {
            bNext.setVisibility(View.VISIBLE);
            bNext.setImageResource(fabDrawableId);
            bNext.setOnClickListener(v -> finishWithResult());
        }

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rvSelectedContacts.setLayoutManager(layoutManager);
        adapter = new SelectionAdapter(this);
        rvSelectedContacts.setAdapter(adapter);

        tvChosenContact = (TextView) findViewById(R.id.tv_chosen_contacts);

        rvSelectedContacts.setVisibility(View.GONE);

        // The list fragment receives the same type, mode, call-icon and exclusion options that
        // were read from the intent.
        contactSelectionFragment = ContactSelectionFragment.newInstance(contactType, singleSelect, hideCallIcons, excludeContacts);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contactListHolder, contactSelectionFragment, ContactSelectionFragment.getTAG())
                .commit();

        // This also hides the button that was just made visible, so in multi-select mode it only
        // appears after the first contact is chosen.
        switchToNotSelectedView();
    }

    /**
     * Each extra is read only if present, so missing ones keep the field defaults; the title alone
     * falls back to a string resource.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_CONTACT_TYPE)) {
            contactType = (ContactSelectionFragment.ContactType) intent.getSerializableExtra(KEY_CONTACT_TYPE);
        }
        if (intent.hasExtra(KEY_EXCLUTION_CONTACTS)) {
            excludeContacts = Arrays.asList(intent.getStringArrayExtra(KEY_EXCLUTION_CONTACTS));
        }
        if (intent.hasExtra(KEY_FAB_DRAWABLE_ID)) {
            fabDrawableId = intent.getIntExtra(KEY_FAB_DRAWABLE_ID, R.drawable.ic_check);
        }
        if (intent.hasExtra(KEY_HIDE_CALL_ICONS)) {
            hideCallIcons = intent.getBooleanExtra(KEY_HIDE_CALL_ICONS, true);
        }
        if (intent.hasExtra(KEY_SINGLE_SELECTION)) {
            singleSelect = intent.getBooleanExtra(KEY_SINGLE_SELECTION, false);
        }
        if (intent.hasExtra(KEY_TITLE)) {
            title = intent.getStringExtra(KEY_TITLE);
        } else {
            title = Supplier.getString(R.string.selectContacts);
        }
    }

    private void switchToNotSelectedView() {
        rvSelectedContacts.setVisibility(View.GONE);
        tvChosenContact.setVisibility(View.GONE);
        bNext.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.standard_48));
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Only multi-select shows the strip, label and button; in single-select mode the activity
     * finishes right after the first add.
     */
    private void switchToSelectedView() {
        if (!singleSelect) {
            rvSelectedContacts.setVisibility(View.VISIBLE);
            tvChosenContact.setVisibility(View.VISIBLE);
            bNext.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.standard_48));
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.appButtonHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Any pause finishes the activity, so leaving the screen drops the current selection; if no
     * result was set before, the caller receives RESULT_CANCELED.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.finish();
    }

    private void handleToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Returns the live list rather than a copy, so the fragment sees later changes.
     */
    @Override
    public ArrayList<Contact> getSelectionList() {
        return selectedItems;
    }

    /**
     * The size is checked before removing, so the view switches back when the last selected
     * contact goes away. The adapter then gets a fresh copy and the fragment is asked to refresh;
     * the cast requires the fragment to implement SelectionFragment.
     */
    @Override
    public void removeItemFromSelectionList(Contact item) {
        if (selectedItems.size() == 1) {
            switchToNotSelectedView();
        }
        selectedItems.remove(item);
        if (adapter != null) {
            adapter.swapData(selectedItems);
        }
        ((SelectionFragment) contactSelectionFragment).requestUpdateState();
    }

    /**
     * The size is checked before adding, so the chosen-contacts views appear with the first
     * selection. No duplicate check is made here, and in single-select mode the first added
     * contact is returned at once.
     */
    @Override
    public void addItemToSelectionList(Contact item) {
        if (selectedItems.size() == 0) {
            switchToSelectedView();
        }
        selectedItems.add(item);
        if (adapter != null) {
            adapter.swapData(selectedItems);
        }
        if (singleSelect) {
            finishWithResult();
        }
    }

    /**
     * An empty selection is reported as RESULT_CANCELED with an empty intent; otherwise RESULT_OK
     * carries the whole list under KEY_RESULT.
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        if (selectedItems.size() > 0) {
            resultIntent.putExtra(KEY_RESULT, selectedItems);
            setResult(Activity.RESULT_OK, resultIntent);
        } else {
            setResult(Activity.RESULT_CANCELED, resultIntent);
        }
        finish();
    }

    /**
     * Horizontal strip of chosen contacts; items is a copy of selectedItems, refreshed by swapData
     * after every change.
     */
    private class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_VIEW = 5000;
        ArrayList<Contact> items = new ArrayList<Contact>();
        Context context;

        private SelectionAdapter(Context context) {
            this.context = context;
        }

        /**
         * Clears and refills its own list rather than keeping the passed one, then redraws every
         * row.
         */
        void swapData(ArrayList<Contact> selectedItems) {
            items.clear();
            items.addAll(selectedItems);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only ever returns ITEM_VIEW, so the null branch is not reached.
            if (viewType == ITEM_VIEW) {
                View v = LayoutInflater.from(context).inflate(R.layout.selected_contact_single_item, parent, false);
                return new ViewHolder(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            // The position is captured at bind time; every removal calls swapData and
            // notifyDataSetChanged, so rows are rebound and the captured positions stay in step
            // with items.
            final int currentPosition = position;
            ImageView ivRemoveSelection = (ImageView) vh.itemView.findViewById(R.id.ivRemoveSelection);
            ivRemoveSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItemFromSelectionList(items.get(currentPosition));
                }
            });

            vh.bindView();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_VIEW;
        }



        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPhoneContactImage;

            private ViewHolder(View itemView) {
                super(itemView);
                ivPhoneContactImage = (ImageView) itemView.findViewById(R.id.ivPhoneContactImage);
            }

            /**
             * Reads from selectedItems by adapter position, which matches items because swapData
             * runs after each change. The label falls back from the name to the phone number and
             * then to the unknown string; example: a contact with no name and number "123" is
             * labelled "123".
             */
            public void bindView() {
                Contact contact = selectedItems.get(getAdapterPosition());
                String name = contact.name;
                if (TextUtils.isEmpty(name)) {
                    name = contact.phoneNumber;
                }
                if(TextUtils.isEmpty(name)) {
                    name = getString(R.string.unknown);
                }
                ImageUtil.setImageButTextImageOnException(ContactSelectionActivity.this, selectedItems.get(getAdapterPosition()).imageUri, ivPhoneContactImage, name);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow sets a cancelled result before finishing, and the call still reaches the
        // superclass afterwards.
        if(item.getItemId()==android.R.id.home) {
            Intent resultIntent = new Intent();
            this.setResult(RESULT_CANCELED, resultIntent);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
