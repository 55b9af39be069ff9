/*
 * Builds a four-tab dashboard with a navigation drawer: calls, contacts, chats and a more page,
 * each shown by a fragment in a view pager. onCreate sets the layout and then runs the base
 * dashboard preparation, which these overrides fill in. setItemPosition fixes the tab positions,
 * and both handleTabs and preparePagerAdapter read them, so tab i and page i stay paired. The
 * drawer header shows the user's picture, name, number and an optional presence note. Its balance
 * views and the toolbar's are handed to BalanceAndRegisterViewManager, and balance and
 * registration changes are forwarded there rather than written here.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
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
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactFragmentMultiList;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.balanceAndRegister.BalanceAndRegisterViewManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.more.MoreFragment;
import com.elvalio.material.R;

import java.util.Locale;

public class GiraffeDashboardActivity extends BaseDashboard implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in handleNav; the drawer toggle and the navigation item handler work against this
     * drawer.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    RoundedImageView ivProfilePicture;
    ImageView ivProfilePictureBigBackground;
    TextView tvPresenceNote;
    TextView tvPresenceNoteBack;
    TextView tvName;
    TextView tvNameBack;
    TextView tvNumber;

    protected TabLayout.Tab messageTab;
    protected TabLayout.Tab callsTab;
    protected TabLayout.Tab contactsTab;
    protected TabLayout.Tab othersTab;

    protected ImageView icChatTab;
    protected ImageView icCallTab;
    protected ImageView icContactTab;
    protected ImageView icShopTab;

    protected TextView tvMessageBadge;
    protected TextView tvRecentBadge;

    /**
     * Position of the more tab; unlike the other item positions it is declared here, so only this
     * subclass knows about it.
     */
    int itemOthers;

    View customToolBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any of the following steps, since they all look views up in this layout
        // with findViewById.
        setContentView(R.layout.activity_dashboard_layout_giraffe);
        callPrepareDashboard();
        initializeViews();
        responseNotificationIntent();
        loadProfileInfo();
        otherInitialization();

        // Asks the framework to rebuild the options menu now that the tabs, drawer and profile
        // views exist.
        invalidateOptionsMenu();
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
        // Any nonzero count shows the badge; zero hides it with GONE, so it takes no space in the
        // tab.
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
            // Locale.ENGLISH keeps the badge in Western digits whatever the device locale is.
            tvRecentBadge.setText(String.format(Locale.ENGLISH,"%d",unseenCallsCount));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the calls tab icon does not
            // shift when the count drops to zero.
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
        // Only notifies the manager, which holds the header and toolbar balance views registered
        // in handleNav and handleToolbar.
        BalanceAndRegisterViewManager.getAccess().onBalanceChange();
    }

    @Override
    protected void handleProfileView() {
        String profilePicturePath = UserDataManager.getProfilePicturePath();
        // Falls back to the person drawable when the stored picture path cannot be loaded.
        ImageUtil.setImageButDefaultOnException(this, profilePicturePath, ivProfilePicture, R.drawable.person);
        ivProfilePictureBigBackground.setImageResource(R.drawable.nav_header_bg);
        tvName.setText(UserDataManager.getFullName());
        tvNameBack.setText(UserDataManager.getFullName());
        // findViewById returns null when the header layout has no such view, so the number is set
        // only if the view exists.
        if (tvNumber != null) {
            tvNumber.setText(UserDataManager.getUserPhoneNo());
        }
        View presenceNoteHolder = navigationView.getHeaderView(0).findViewById(R.id.presenceNoteHolder);
        // With the status feature off, the holder is hidden and the note text is left untouched.
        if (Features.hasStatus()) {
            tvPresenceNote.setText(UserDataManager.getPresenceNote());
            tvPresenceNoteBack.setText(UserDataManager.getPresenceNote());
            if (presenceNoteHolder != null) {
                presenceNoteHolder.setVisibility(View.VISIBLE);
            }
        } else if (presenceNoteHolder != null) {
            presenceNoteHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setItemPosition() {
        // Tab order is calls 0, contacts 1, chats 2, more 3, and the screen opens on calls. Each
        // index from 0 to totalTabItem - 1 must match exactly one item, or the tab count and page
        // count drift apart.
        totalTabItem = 4;
        itemCalls = 0;
        itemChats = 2;
        itemContacts = 1;
        itemOthers = 3;
        currentItemPosition = itemCalls;
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout_icon);
        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout_icon);
        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout_icon);
        othersTab = tabLayout.newTab();
        othersTab.setCustomView(R.layout.badge_tab_layout_icon);

        // Walking the indices in order adds tabs by position: i=0 adds calls, i=1 contacts, i=2
        // messages, i=3 more. The pager loop below uses the same scheme.
        for (int i = 0; i < totalTabItem; i++) {
            if (i == itemChats) {
                tabLayout.addTab(messageTab);
            }
            if (i == itemCalls) {
                tabLayout.addTab(callsTab);
            }
            if (i == itemContacts) {
                tabLayout.addTab(contactsTab);
            }
            if (i == itemOthers) {
                tabLayout.addTab(othersTab);
            }
        }

        // Removes any earlier listener before adding this activity, so a repeated call does not
        // deliver each selection twice.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Adds fragments in the same index order as handleTabs, so selecting tab 2 (chats) shows
        // page 2, the chat list.
        for (int i = 0; i < totalTabItem; i++) {
            if (i == itemChats) {
                pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
            }
            if (i == itemCalls) {
                pagerAdapter.addFragment(CallLogListFragment.newInstance());
            }
            if (i == itemContacts) {
                pagerAdapter.addFragment(ContactFragmentMultiList.getInstance());
            }
            if (i == itemOthers) {
                pagerAdapter.addFragment(MoreFragment.Companion.getInstance());
            }
        }
    }

    @Override
    protected void handleFabIcon() {
        // The more page has no action, so the button is hidden there. Each other tab swaps in its
        // own icon and makes the button visible again.
        if (currentItemPosition == itemCalls) {
            fab.setImageResource(R.drawable.ic_dialpad);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemChats) {
            fab.setImageResource(R.drawable.ic_chat);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemContacts) {
            fab.setImageResource(R.drawable.ic_add_contact);
            fab.setVisibility(View.VISIBLE);
        } else if (currentItemPosition == itemOthers) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleSearchIcon() {

    }

    @Override
    protected void handleRecentAndMessageTab() {
        // Needs the custom views that handleTabs set on these tabs, so it must run after
        // handleTabs. Only the calls and chats tabs keep a badge reference.
        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactsTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);
        othersTab.getCustomView().findViewById(R.id.tvTabBadge).setVisibility(View.GONE);

        icCallTab = callsTab.getCustomView().findViewById(R.id.tabIcon);
        icChatTab = messageTab.getCustomView().findViewById(R.id.tabIcon);
        icContactTab = contactsTab.getCustomView().findViewById(R.id.tabIcon);
        icShopTab = othersTab.getCustomView().findViewById(R.id.tabIcon);

        // Selector drawables let each icon change with the tab's selected state.
        icCallTab.setImageResource(R.drawable.tab_call_icon_selector);
        icChatTab.setImageResource(R.drawable.tab_chat_icon_selector);
        icContactTab.setImageResource(R.drawable.tab_contact_icon_selector);
        icShopTab.setImageResource(R.drawable.tab_others_icon_selector);
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
        // The snackbar is dismissed whether or not the account is registered; the status itself is
        // shown by the registered status view.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        BalanceAndRegisterViewManager.getAccess().onRegistrationStatusChange(isRegister);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        initReveChatVisitorInfo();
        dialerServiceBinder.getBoundedService().setTopupCredential();
        // Runs after the visitor info and top-up credential are set on the bound service, so the
        // chosen item can use them.
        NavigationItemControl.onNavigationClick(id, this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }

    private void handleNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // Uses the toolbar field that handleToolbar assigns, so handleToolbar has to run before
        // this; syncState then matches the indicator to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All header views come from the first header of the navigation view; the fields filled
        // here are later written by handleProfileView.
        ivProfilePicture = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        ivProfilePictureBigBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        tvName = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        tvNumber = navigationView.getHeaderView(0).findViewById(R.id.tvNumber);
        tvNameBack = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        tvPresenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        tvPresenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);

        TextView tvBalance = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        TextView tvBalanceBack = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        // Both the front and back balance text views are registered, so a single onBalanceChange
        // call reaches both.
        BalanceAndRegisterViewManager.getAccess().registerBalanceViews(tvBalance);
        BalanceAndRegisterViewManager.getAccess().registerBalanceViews(tvBalanceBack);

        handleFeatures();
    }

    private void handleFeatures() {
        // Hides or shows drawer menu items according to the enabled features.
        NavigationItemControl.setNavigationItemVisibility(navigationView.getMenu());
    }

    @Override
    protected void handleToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Setting the toolbar as the support action bar is what makes the drawer toggle and the
        // options menu appear on it.
        setSupportActionBar(toolbar);

        TextView tvAppBarBalance = findViewById(R.id.tvAppBalance);
        BalanceAndRegisterViewManager.getAccess().registerBalanceViews(tvAppBarBalance);

        ImageView ivAppBarRegisterStatus = findViewById(R.id.ivAppRegisterStatus);
        // The app bar's status icon is registered so that onRegistrationStatusChange can update
        // it.
        BalanceAndRegisterViewManager.getAccess().registerRegisterView(ivAppBarRegisterStatus);

        customToolBarView = findViewById(R.id.customToolBarView);
    }

}
