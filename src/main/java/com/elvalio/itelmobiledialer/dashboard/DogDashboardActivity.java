/*
 * Shows the chats, calls and contacts pages on BaseDashboard and keeps a bottom navigation bar in
 * step with the tab strip. Tapping the bottom bar selects the matching tab. onPageSelected moves
 * both the tab strip and the bottom bar to the new page and then refreshes the FAB icon. Unread
 * chats show as a count in the bottom bar's chat title, while missed calls use a badge on the
 * calls tab. The indices from setItemPosition must match the tab add order in handleTabs and the
 * fragment order in preparePagerAdapter.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListViewControlFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactFragmentMultiList;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.util.Locale;

public class DogDashboardActivity extends BaseDashboard {
    protected TabLayout.Tab messageTab, callsTab, contactsTab;
    protected TextView tvRecentBadge, tvMessageBadge, tvMessageTabTitle, tvRecentTabTitle, tvContactsTabTitle;
    /**
     * Set in initializeViews; switchToCallHistory, updateUnseenMessageCountView and onPageSelected
     * all use it.
     */
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout_dog);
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
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Each known menu id selects its tab and returns true, so the bar shows that item as
        // selected. Any other id returns false and the bar's selection does not change.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.call_tab) {
                tabLayout.selectTab(callsTab);
                return true;
            } else if (item.getItemId() == R.id.chat_tab) {
                tabLayout.selectTab(messageTab);
                return true;
            } else if (item.getItemId() == R.id.contact_tab) {
                tabLayout.selectTab(contactsTab);
                return true;
            }

            return false;
        });
    }

    @Override
    protected void updateRegistrationStatus(boolean isRegister) {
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

    @Override
    protected void switchToCallHistory() {
        // Setting the selected item in code runs the listener in initializeViews, and that
        // listener selects the calls tab.
        bottomNavigationView.setSelectedItemId(R.id.call_tab);
    }

    @Override
    protected void updateUnseenMessageCountView(int unseenMessageCount) {

        // A count of 3 adds " (3)" to the chats label, and zero leaves the label plain. The tab's
        // message badge is not touched here.
        String title = getString(R.string.chats);
        if (unseenMessageCount != 0) {
            title = title + " (" + unseenMessageCount + ")";
        }

        MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.chat_tab);
        menuItem.setTitle(title);
    }

    @Override
    protected void updateUnseenMissedCallCountView(int unseenCallsCount) {
        // Zero uses INVISIBLE, so the badge keeps its space in the tab. Locale.ENGLISH keeps the
        // digits in ASCII.
        if (unseenCallsCount != 0) {
            tvRecentBadge.setVisibility(View.VISIBLE);
            tvRecentBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallsCount));
        } else {
            tvRecentBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateBalanceView() {
    }

    @Override
    protected void handleProfileView() {
    }

    @Override
    protected void setItemPosition() {
        // These must match the order in which handleTabs adds tabs and preparePagerAdapter adds
        // fragments: chats 0, calls 1, contacts 2.
        totalTabItem = 3;
        itemCalls = 1;
        itemChats = 0;
        itemContacts = 2;
        currentItemPosition = itemChats;
    }

    @Override
    protected void handleTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        // Each tab uses badge_tab_layout, and handleRecentAndMessageTab reads the label and badge
        // views from it.
        callsTab.setCustomView(R.layout.badge_tab_layout);
        messageTab = tabLayout.newTab();
        messageTab.setCustomView(R.layout.badge_tab_layout);
        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);
        tabLayout.addTab(messageTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);
        // Listeners are cleared first, so this activity stays the only selection listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the page indices, so it must stay chats, calls,
        // contacts.
        pagerAdapter.addFragment(ChatListViewControlFragment.getInstance());
        pagerAdapter.addFragment(CallLogListFragment.newInstance());
        pagerAdapter.addFragment(ContactFragmentMultiList.getInstance());
    }

    @Override
    protected void handleFabIcon() {
        // A position that matches none of the three indices leaves the icon unchanged.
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
    protected void handleRecentAndMessageTab() {
        // The tabs must already exist from handleTabs, because each custom view is looked up here.
        tvMessageTabTitle = messageTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvMessageTabTitle.setText(getString(R.string.chats));
        tvRecentTabTitle = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvRecentTabTitle.setText(getString(R.string.calls));
        tvContactsTabTitle = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        tvContactsTabTitle.setText(getString(R.string.contacts));

        tvMessageBadge = messageTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvRecentBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        TextView tvContactBadge = contactsTab.getCustomView().findViewById(R.id.tvTabBadge);
        tvContactBadge.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored first, because the checks below and handleFabIcon both read
        // currentItemPosition.
        currentItemPosition = position;
        tabLayout.getTabAt(position).select();

        // These are separate ifs, but the three indices differ, so only one can match. Setting the
        // bottom bar item runs its listener, which selects the same tab again.
        if (currentItemPosition == itemCalls) {
            bottomNavigationView.setSelectedItemId(R.id.call_tab);
        } if (currentItemPosition == itemChats) {
            bottomNavigationView.setSelectedItemId(R.id.chat_tab);
        } if (currentItemPosition == itemContacts) {
            bottomNavigationView.setSelectedItemId(R.id.contact_tab);
        }

        // This runs after the position is updated, so the FAB shows the icon for the new page.
        handleFabIcon();
    }
}
