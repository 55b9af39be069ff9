/*
 * Shows a dashboard strip of frequent chats. It reuses the shared shortcut layout with its own
 * title, gets DashboardChatShortCutModel scoped to this fragment, and passes each emitted list to
 * DashboardChatShortcutAdapter. The fragment's whole view is hidden while that list is empty and
 * shown again once it has entries.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public class DashboardChatShortCutFragment extends Fragment implements ViewModelStoreOwner {

    private View rootView;
    private RecyclerView recyclerView;

    private DashboardChatShortcutAdapter adapter;
    DashboardChatShortCutModel model;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_dashboard_shortcut, container, false);
        recyclerView = rootView.findViewById(R.id.rvDashboardShortcut);
        TextView textView = rootView.findViewById(R.id.shortcutTitle);
        // Only the title string differs from the call shortcut strip, since both inflate the same
        // layout.
        textView.setText(getString(R.string.frequent_message));


        // Must come after recyclerView is found, because the adapter is attached to it inside
        // loadData.
        loadData();

        return rootView;
    }

    public void loadData() {
        try {

            model = ViewModelProviders.of(this).get(DashboardChatShortCutModel.class);

            adapter = new DashboardChatShortcutAdapter();
            recyclerView.setAdapter(adapter);


            // The observer is bound to this fragment's view lifecycle, so updates only arrive while
            // the view is active.
            model.getAllItems().observe(getViewLifecycleOwner(), items -> {


                // Setting visibility on rootView hides the title along with the empty list.
                if (items.size() == 0) {
                    rootView.setVisibility(View.GONE);
                } else {
                    rootView.setVisibility(View.VISIBLE);
                }
                // The whole list is replaced and every visible row is rebound, since no diff is
                // computed.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();

            });
        } catch (Exception e) {

        }

    }
}
