/*
 * Dashboard screen with three tabs (chats, calls and contacts) and a navigation drawer whose
 * header shows the user's picture, name, presence note and balance. onCreate runs the base class
 * setup hooks in a fixed order, and this class fills in those hooks. It builds the tabs with a
 * shared badge layout, adds the pager fragments in the same order as the tabs, swaps the floating
 * button icon for each tab, and shows unseen message and missed call counts as badges. A drawer
 * menu click first calls initReveChatVisitorInfo and sets top-up credentials on the bound service,
 * then hands the item id to NavigationItemControl.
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
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactFragmentMultiList;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.util.Locale;

@SuppressLint("SetTextI18n")
public class AntDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {

    protected TabLayout.Tab messageTab;
    protected TabLayout.Tab callsTab;
    protected TabLayout.Tab contactsTab;

    /**
     * Badge views inside the chats and calls tab layouts, assigned in handleRecentAndMessageTab,
     * so the count update methods need that method to have run first.
     */
    protected TextView tvRecentBadge;
    protected TextView tvMessageBadge;

    protected TextView tvMessageTabTitle;
    protected TextView tvRecentTabTitle;
    protected TextView tvContactsTabTitle;

    //nav view
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * Drawer header views assigned in handleNav. Each front view has a Back twin that gets the
     * same text in every update shown here.
     */
    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    TextView tvPresenceNote;
    TextView tvPresenceNoteBack;
    TextView tvName;
    TextView tvNameBack;
    TextView tvBalance;
    TextView tvBalanceBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout_ant);
        // The hooks run after setContentView because they look views up in this layout. handleNav,
        // reached through initializeViews, assigns the header views that handleProfileView and
        // updateBalanceView write to, so those methods hit null views if they run earlier.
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
        // Calls sits at tab position 1, the same position as the call log page in the pager.
        tabLayout.selectTab(callsTab);
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {
        // A count of zero hides the badge entirely (GONE); any other count, for example 3, is
        // shown as the text "3".
        if (unseenMessageCount != 0) {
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
            // Formatting with Locale.ENGLISH keeps the digits ASCII whatever the device locale. A
            // count of zero makes the badge INVISIBLE, which, unlike the message badge, keeps its
            // space in the tab.
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallsCount));
        } else {
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
        // The text is the balance label, the balance and the currency joined by single spaces,
        // written the same way to both balance views.
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void handleProfileView() {
        String profilePicturePath = UserDataManager.getProfilePicturePath();
        // Falls back to the person drawable when loading the stored picture fails.
        ImageUtil.setImageButDefaultOnException(
                this,
                profilePicturePath,
                ivProfilePicture,
                R.drawable.person);

        ivProfilePictureBigBackground.setImageResource(R.drawable.nav_header_bg);
        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());
        tvPresenceNote.setText(UserDataManager.getPresenceNote());
        tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());
        tvBalance.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
        tvBalanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserDataManager.getBalance(), Util.getCurrency()));
    }

    @Override
    protected void setItemPosition() {
        // These positions match the order in which handleTabs adds tabs and preparePagerAdapter
        // adds fragments: chats 0, calls 1, contacts 2. The dashboard opens on chats.
        totalTabItem = 3;
        itemCalls = 1;
        itemChats = 0;
        itemContacts = 2;
        currentItemPosition = itemChats;
    }

    @Override
    protected void handleFabIcon() {
        // Any position other than these three leaves the current icon unchanged.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact);
        }
    }

    @Override
    protected void handleSearchIcon() {

    }

    @Override
    protected void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Fragment order must match tab order, so page 0 is chats, page 1 the call log and page 2
        // contacts.
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
        pagerAdapter.addFragment(CallLogListFragment.newInstance());
        pagerAdapter.addFragment(ContactFragmentMultiList.getInstance());
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs are created in a different order from the one they are added in. Position comes
        // from addTab, so messages end up at 0, calls at 1 and contacts at 2.
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout);

        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout);

        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);

        tabLayout.addTab(messageTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);

        // Clearing first keeps a single listener even if this method runs again, so each selection
        // is handled once.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void handleRecentAndMessageTab() {
        // Requires handleTabs to have run, since every tab uses badge_tab_layout, whose tvTabLabel
        // and tvTabBadge views are looked up here.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));
        tvRecentTabTitle = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvRecentTabTitle.setText(getString(R.string.calls));
        tvContactsTabTitle = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvContactsTabTitle.setText(getString(R.string.contacts));
        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        // Contacts never shows a badge, so its badge view is hidden and not kept in any field.
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // When registered, a showing snackbar is dismissed. When not registered, the snackbar is
        // refreshed only if it is not already shown. A null snackbar is ignored in both cases.
        if (isRegister) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            if (snackbar != null && !snackbar.isShown()) {
                Util.updateConnectedSnackbarOnInternetStatus(this, snackbar);
            }
        }
    }

    private void handleNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation icon, and syncState sets that
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All profile views live in the first header view of the navigation drawer.
        ivProfilePicture = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        tvName = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNameBack = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        tvPresenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        tvBalance = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        tvBalanceBack = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);
        handleFeatures();
    }

    private void handleFeatures() {
        // Sets which drawer menu items are visible.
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
            case android.R.id.home:
                // The home button opens the drawer from the left edge.
                drawerLayout.openDrawer(Gravity.LEFT);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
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
    public void goToEditProfile(View v) {
        EditProfileActivity.startActivity(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Both of the next calls run on every drawer click, before NavigationItemControl handles
        // the item id.
        initReveChatVisitorInfo();

        dialerServiceBinder.getBoundedService().setTopupCredential();

        NavigationItemControl.onNavigationClick(id, this);

        // Closes the drawer after the item is dispatched; returning true marks the clicked item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
