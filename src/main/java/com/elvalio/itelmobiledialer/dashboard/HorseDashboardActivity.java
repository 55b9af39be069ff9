/*
 * Builds a three-tab dashboard with a navigation drawer: chats, calls and contacts, each shown by
 * a fragment in a view pager, with the chats tab selected first. onCreate marks the database as
 * ready to create, then runs the base dashboard preparation through the hooks overridden here. The
 * tab and page order is hard-coded in handleTabs and preparePagerAdapter, and only setItemPosition
 * tells the rest of the code which index is which. The drawer header shows the profile, presence
 * note, balance, designation and office, all written directly from UserDataManager. The floating
 * button either starts a new chat through a contact picker or opens the advanced search.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactFragmentMultiList;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.util.Locale;

/**
 * Silences Android lint's warning about setting view text built in code rather than from a string
 * resource, as the balance lines here do.
 */
@SuppressLint("SetTextI18n")
public class HorseDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in handleNav and used by onOptionsItemSelected to open the drawer.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    TextView tvPresenceNote;
    TextView tvPresenceNoteBack;
    TextView tvName;
    TextView tvNameBack;
    TextView tvDesignation;
    TextView tvOfficeName;
    /**
     * Kept as fields, unlike in handleNav's local lookups elsewhere, because updateBalanceView and
     * handleProfileView both rewrite them.
     */
    TextView tvBalance;
    TextView tvBalanceBack;

    protected TabLayout.Tab messageTab;
    protected TabLayout.Tab callsTab;
    protected TabLayout.Tab contactsTab;

    protected TextView tvMessageBadge;
    protected TextView tvMessageTabTitle;
    protected TextView tvRecentBadge;
    protected TextView tvRecentTabTitle;
    protected TextView tvContactsTabTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the later steps, which look up views in this layout.
        setContentView(R.layout.activity_dashboard_layout_ant);
        // Runs before callPrepareDashboard, so the flag is already set while the dashboard is
        // prepared.
        PreferenceDataManager.setIsReadyToCreateDB();
        callPrepareDashboard();
        initializeViews();
        responseNotificationIntent();
        loadProfileInfo();
        otherInitialization();
    }

    @Override
    protected void callPrepareDashboard() {
        prepareDashboard();
    }

    @Override
    protected void initializeViews() {
        handleNav();
    }

    @Override
    protected void switchToCallHistory() {
        tabLayout.selectTab(callsTab);
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        if (unseenMessageCount != 0) {
            // Any nonzero count shows the badge; zero hides it with GONE, so it takes no space.
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(unseenMessageCount));
        } else {
            tvMessageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        if (unseenCallsCount != 0) {
            tvRecentBadge.setVisibility(View.VISIBLE);
            // Locale.ENGLISH keeps Western digits whatever the device locale; INVISIBLE below
            // keeps the badge's space when the count is zero.
            tvRecentBadge.setText(String.format(Locale.ENGLISH,"%d",unseenCallsCount));
        } else {
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
        // Joins label, balance and currency with single spaces. For example, a label of
        // "Balance:", a balance of 5.00 and a currency of USD give "Balance: 5.00 USD". The same
        // text goes to both the front and back header views.
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void handleProfileView() {
        String profilePicturePath = UserDataManager.getProfilePicturePath();
        ImageUtil.setImageButDefaultOnException(this, profilePicturePath, ivProfilePicture, R.drawable.person);
        ivProfilePictureBigBackground.setImageResource(R.drawable.nav_header_bg);
        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());
        tvPresenceNote.setText(UserDataManager.getPresenceNote());
        tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));

        // Designation and office are written last, after the same balance text that
        // updateBalanceView produces.
        updateDesignationAndOffice();
    }

    private void updateDesignationAndOffice() {
        // findViewById returns null when the header layout lacks these views, so each one is
        // written only if present.
        if (tvDesignation != null) {
            tvDesignation.setText(UserDataManager.getDesignation());
        }
        if (tvOfficeName != null) {
            tvOfficeName.setText(UserDataManager.getOfficeName());
        }
    }

    @Override
    protected void setItemPosition() {
        // Chats 0, calls 1, contacts 2, opening on chats. handleTabs and preparePagerAdapter do
        // not read these fields, so changing the numbers means reordering both methods by hand.
        totalTabItem = 3;
        itemCalls = 1;
        itemChats = 0;
        itemContacts = 2;
        currentItemPosition = itemChats;
    }

    @Override
    protected void handleFabIcon() {
        // The dialpad image is set but the button is hidden on the calls tab, which matches
        // handleFab doing nothing there.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
            fab.setVisibility(View.GONE);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemContacts) {
            // On contacts the button shows a search icon, and handleFab opens the advanced search
            // for it.
            fab.setImageResource(R.drawable.ic_search);
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleSearchIcon() {
    }

    @Override
    protected void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Order must match the tab order added in handleTabs: chat list, call log, contacts.
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
        pagerAdapter.addFragment(CallLogListFragment.newInstance());
        pagerAdapter.addFragment(ContactFragmentMultiList.getInstance());
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        // Every tab uses the labelled badge layout, whose label and badge views
        // handleRecentAndMessageTab looks up.
        callsTab.setCustomView(R.layout.badge_tab_layout);
        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout);
        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);
        tabLayout.addTab(messageTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);
        // Removes any earlier listener before adding this activity, so repeated setup does not
        // deliver each selection twice.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void handleRecentAndMessageTab() {
        // Relies on the custom views set in handleTabs, so it must run after it. Titles come from
        // string resources; the contacts tab's badge is hidden for good.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));
        tvRecentTabTitle = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvRecentTabTitle.setText(getString(R.string.calls));
        tvContactsTabTitle = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvContactsTabTitle.setText(getString(R.string.contacts));
        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // Registered means a visible snackbar is dismissed. Unregistered means an existing but
        // hidden snackbar is refreshed through Util; a null snackbar is skipped in both cases.
        if(isRegister) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            if(snackbar!=null && !snackbar.isShown()) {
                Util.updateConnectedSnackbarOnInternetStatus(this, snackbar);
            }
        }
    }

    private void handleNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // Uses the toolbar field, so the toolbar must already be assigned when initializeViews
        // runs.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ivProfilePicture = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        tvName = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNameBack = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        tvPresenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        tvBalance = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        tvBalanceBack = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        // Can be null if the header layout lacks these ids; updateDesignationAndOffice checks for
        // that.
        tvDesignation = navigationView.getHeaderView(0).findViewById(R.id.tvDesignation);
        tvOfficeName = navigationView.getHeaderView(0).findViewById(R.id.tvOfficeName);

        handleFeatures();
    }

    private void handleFeatures() {
        // Hides or shows drawer menu items according to the enabled features.
        NavigationItemControl.setNavigationItemVisibility(navigationView.getMenu());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button opens the drawer from the left edge; every other item falls through
            // to the base handling.
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.LEFT);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void goToEditProfile(View view) {
        EditProfileActivity.startActivity(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        initReveChatVisitorInfo();
        // The visitor info and top-up credential are set on the bound service before the click is
        // dispatched, then the drawer closes and true marks the item as selected.
        dialerServiceBinder.getBoundedService().setTopupCredential();
        NavigationItemControl.onNavigationClick(id, this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

//region Fab
    @Override
    protected void handleFab() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            // Clicks on the calls tab are ignored, where handleFabIcon also hides the button.
            if (currentItemPosition != itemCalls) {
                if (currentItemPosition == itemChats) {
                    // The picker offers all contacts when the current chat list is SMS, otherwise
                    // only app contacts. Its result callback opens a chat with the first selected
                    // contact, passing whether this is an SMS chat.
                    ContactPickerActivity.startPicker(this,
                            currentChatListType == ChatListFragment.LIST_TYPE_SMS ? ContactType.ALL : ContactType.APP,
                            null, 1, true, false, (result, items) -> {
                                String selectedContact = result.get(0);
                                Switcher.switchToChatWindow(this, selectedContact, false, false,
                                        currentChatListType == ChatListFragment.LIST_TYPE_SMS, false);
                            });
                } else {
                    // The remaining tab, contacts, opens the advanced search screen.
                    AdvancedSearchAndUpdateDesignationActivity.start(this, false);
                }
            }
        });
    }
//endregion Fab
}
