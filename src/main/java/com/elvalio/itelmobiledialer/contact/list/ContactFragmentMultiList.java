package com.elvalio.itelmobiledialer.contact.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.interfaces.Searchable;
import com.elvalio.material.R;

/**
 * The dashboard's contacts tab: all contacts, app contacts and favourites, one list at a time.
 * A Pbx dialer shows its server directory as the first list.
 */
public class ContactFragmentMultiList extends Fragment implements Searchable {
    private static final int CONTAINER_ID = R.id.contactListHolder;
    private ContactType[] types;
    private int current = 0;

    public static ContactFragmentMultiList getInstance() {
        return new ContactFragmentMultiList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        types = NatureTypeConfig.getDialerType() == DialerType.Pbx
                ? new ContactType[]{ContactType.PBX, ContactType.FAVORITE}
                : new ContactType[]{ContactType.ALL, ContactType.APP, ContactType.FAVORITE};
        int[] titles = NatureTypeConfig.getDialerType() == DialerType.Pbx
                ? new int[]{R.string.contacts, R.string.contactTabFavorites}
                : new int[]{R.string.all, R.string.contactTabApp, R.string.contactTabFavorites};
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(inflater.getContext());
        for (int title : titles) tabs.addTab(tabs.newTab().setText(title));
        if (savedInstanceState != null) current = savedInstanceState.getInt("current", 0);
        tabs.getTabAt(current).select();
        root.addView(tabs);
        FrameLayout holder = new FrameLayout(inflater.getContext());
        holder.setId(CONTAINER_ID);
        root.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) show(0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current", current);
    }

    private void show(int position) {
        current = position;
        getChildFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, ContactListFragment.newInstance(types[position]))
                .commitAllowingStateLoss();
    }

    @Override
    public void search(String searchString) {
        Fragment fragment = getChildFragmentManager().findFragmentById(CONTAINER_ID);
        if (fragment instanceof Searchable) ((Searchable) fragment).search(searchString);
    }
}
