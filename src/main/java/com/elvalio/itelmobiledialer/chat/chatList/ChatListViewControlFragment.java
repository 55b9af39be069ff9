/*
 * Switches between chat list pages and owns the chat screen's options menu. onCreate reads the
 * multi-view feature flag first, because onCreateView builds the pager pages from it and uses it
 * to hide or show the tab bar. Tab clicks and page swipes both update selectedPageIndex, the
 * static BaseDashboard.currentChatListType, the tab highlight and the menu items. A page change
 * also clears the search on the new page. Search text goes to whichever page fragment is current,
 * and menu items open the contact picker, whose callback starts a chat, a group or an SMS.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.LockableViewPager;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.interfaces.Controllable;
import com.elvalio.itelmobiledialer.interfaces.Searchable;
import com.elvalio.material.R;

import org.jetbrains.annotations.NotNull;

/**
 * Hosts either two pages (IM, SMS) or one page (all). It keeps the tab highlight,
 * BaseDashboard.currentChatListType and the options menu in step with the selected page.
 */
public class ChatListViewControlFragment extends Fragment implements ViewPager.OnPageChangeListener, Controllable, Searchable {

    /**
     * Tab bar holding the IM and SMS labels; it is hidden when only one page exists.
     */
    private View controller;
    private TextView im,sms;
    private LockableViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Set only in getConfig, before the view is built.
     */
    private boolean isMultiViewSupported;
    /**
     * Index of the visible page: 0 is IM (or the single all list) and 1 is SMS. getCurrentFragment
     * and handleActionMenuVisibility both read it, so it must be updated before either of them is
     * called.
     */
    private int selectedPageIndex =0;

    /**
     * Null until onCreateOptionsMenu runs. Tab clicks and page changes before then leave the menu
     * untouched.
     */
    private Menu optionsMenu;

    public ChatListViewControlFragment() { }

    public static Fragment getInstance() {
        return new ChatListViewControlFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chat_list_controller_fragment,container,false);

        im = v.findViewById(R.id.tvIM);
        sms = v.findViewById(R.id.tvSMS);
        controller = v.findViewById(R.id.chatSwitchController);
        viewPager = v.findViewById(R.id.chatListViewPager);

        setUpViewPager();
        initControl();

        setHasOptionsMenu(true);

        return v;
    }

    private void getConfig() {
        isMultiViewSupported = Features.hasMultiChatListView();
    }

    private void setUpViewPager() {
        viewPager.setSwipeLocked(false);

        preparePagerAdapter();

        // Keeps up to two pages' fragments alive off screen in multi-view mode, and one otherwise.
        viewPager.setOffscreenPageLimit(isMultiViewSupported?2:1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void preparePagerAdapter() {
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        if (isMultiViewSupported) {
            // Order matters: IM must be page 0 and SMS page 1, because onPageSelected, the tab
            // handlers and the menu logic map the indices that way.
            pagerAdapter.addFragment(ChatListFragment.getInstance(ChatListFragment.LIST_TYPE_IM));
            pagerAdapter.addFragment(ChatListFragment.getInstance(ChatListFragment.LIST_TYPE_SMS));
        } else {
            // The single all list sits at index 0, so it gets the IM-side menu items.
            pagerAdapter.addFragment(ChatListFragment.getInstance(ChatListFragment.LIST_TYPE_ALL));
        }
    }

    private void initControl() {
        if (!isMultiViewSupported) {
            controller.setVisibility(View.GONE);
        }

        // Matches the default page 0 at startup.
        im.setSelected(true);

        im.setOnClickListener(view -> {
            // currentChatListType is one more than the page index: 1 for IM, 2 for SMS.
            BaseDashboard.currentChatListType = ChatListFragment.LIST_TYPE_IM;
            selectedPageIndex = 0;
            im.setSelected(true);
            sms.setSelected(false);
            // If the page actually changes, the pager also calls onPageSelected, which repeats
            // these updates and clears the search.
            viewPager.setCurrentItem(0);

            handleActionMenuVisibility(optionsMenu);
        });

        sms.setOnClickListener(view -> {
            BaseDashboard.currentChatListType = ChatListFragment.LIST_TYPE_SMS;
            selectedPageIndex=1;
            sms.setSelected(true);
            im.setSelected(false);
            viewPager.setCurrentItem(1);

            handleActionMenuVisibility(optionsMenu);
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        selectedPageIndex = position;

        // Any position other than 0 is treated as the SMS page.
        if (position==0) {
            BaseDashboard.currentChatListType = ChatListFragment.LIST_TYPE_IM;
            im.setSelected(true);
            sms.setSelected(false);
        } else {
            BaseDashboard.currentChatListType =ChatListFragment.LIST_TYPE_SMS ;

            sms.setSelected(true);
            im.setSelected(false);
        }

        handleActionMenuVisibility(optionsMenu);

        // Runs after selectedPageIndex is updated, so the empty search goes to the newly shown
        // page and resets its filter.
        search ("");
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onControlRequest(ControlRequestType controlRequestType) { }

    @Override
    public void search(String searchString) {
        Fragment fragment = getCurrentFragment();

        if (fragment!=null) {
            // The cast throws ClassCastException if a page fragment does not implement Searchable.
            Searchable searchable = (Searchable)fragment;
            searchable.search(searchString);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_messages, menu);
        // Sets item visibility for the current page right away and stores the menu for later page
        // switches.
        handleActionMenuVisibility(menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Re-evaluated each time the menu is prepared, whatever page is selected.
        menu.findItem(R.id.action_account_show).setVisible(Features.hasAccounts());

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.action_single_chat) {
            // Offers app contacts only, with a limit of 1; the first picked contact opens its chat
            // window.
            ContactPickerActivity.startPicker(getActivity(), ContactType.APP,
                    null, 1, true, false,
                    (contacts, contactListItems) -> {
                        String selectedContact = contacts.get(0);
                        Switcher.switchToChatWindow(getContext(), selectedContact, false, false, false, false);
                    });

            return true;
        } else if (item.getItemId() == R.id.action_new_group) {
            ContactPickerActivity.startPicker(getActivity(), ContactType.APP,
                    null, Features.getMaxGroupMemberSize(), true, false,
                    (contacts, contactListItems) -> ChatStarter.createGroupChat(getActivity(), contacts));

            return true;
        } else if (item.getItemId() == R.id.action_account_show) {
            startActivity(new Intent(getActivity(), AccountActivity.class));

            return true;
        } else if (item.getItemId() == R.id.action_broadcast_message) {
            // Same group creation as new group, but picks from all contacts and passes false as
            // the fourth argument.
            ContactPickerActivity.startPicker(getActivity(), ContactType.ALL, null, Features.getMaxGroupMemberSize(), false, false,
                    (contacts, contactListItems) -> ChatStarter.createGroupChat(getActivity(), contacts));

            return true;
        } else if (item.getItemId() == R.id.action_send_sms) {
            // Allows several picks, but only the first contact is used. It differs from single
            // chat in contact type, limit and fourth argument, and passes true as the fifth
            // switchToChatWindow argument.
            ContactPickerActivity.startPicker(getActivity(), ContactType.ALL, null, Features.getMaxGroupMemberSize(), false, false,
                    (contacts, contactListItems) -> {
                        String selectedContact = contacts.get(0);
                        Switcher.switchToChatWindow(getContext(), selectedContact, false, false, true, false);
                    });

            return true;
        }

        // Unhandled items return false so other handlers can process them.
        return false;
    }

    private Fragment getCurrentFragment() {
        if (pagerAdapter!=null) {
            // Returns the adapter's item at selectedPageIndex; the result is null only if the
            // pager was never set up.
            return pagerAdapter.getItem(selectedPageIndex);
        }

        return null;
    }

    private void handleActionMenuVisibility(Menu menu) {
        if (menu==null)
            return;

        // remember the menu so page switches can update it later
        optionsMenu = menu;

        // Page 0 offers chat and group creation, plus broadcast when that feature is enabled. The
        // SMS page offers only send SMS, and only when SMS is enabled.
        if (selectedPageIndex==0) {
            menu.findItem(R.id.action_broadcast_message).setVisible(Features.hasBroadCastGroup());
            menu.findItem(R.id.action_send_sms).setVisible(false);
            menu.findItem(R.id.action_single_chat).setVisible(true);
            menu.findItem(R.id.action_new_group).setVisible(true);
        } else {
            menu.findItem(R.id.action_broadcast_message).setVisible(false);
            menu.findItem(R.id.action_send_sms).setVisible(Features.hasSMS());
            menu.findItem(R.id.action_single_chat).setVisible(false);
            menu.findItem(R.id.action_new_group).setVisible(false);
        }
    }
}
