/*
 * Shows the dashboard's favourite-contacts card. onCreateView inflates a shared shortcut layout,
 * sets its title, and then calls loadData. loadData takes a fragment-scoped ViewModel, attaches a
 * fresh adapter, and observes the favourite-contact LiveData. Each emission swaps the adapter's
 * list and redraws it.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.contact;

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

import java.util.List;

public class DashboardContactShortCutFragment extends Fragment implements ViewModelStoreOwner {
   private View rootView;
   private RecyclerView recyclerView;
   private DashboardContactShortcutAdapter adapter;
   DashboardContactShortCutModel model;

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      rootView = inflater.inflate(R.layout.fragment_dashboard_shortcut, container, false);
      recyclerView = rootView.findViewById(R.id.rvDashboardShortcut);


      TextView textView = rootView.findViewById(R.id.shortcutTitle);
      textView.setText(getString(R.string.favourite_contacts));

      // This must run after rootView and recyclerView are assigned, since loadData dereferences
      // both.
      loadData();
      return rootView;
   }

   public void loadData() {
      try {
         // ViewModelProviders.of(this) scopes the model to this fragment, so repeated calls and
         // configuration changes return the same instance.
         model = ViewModelProviders.of(this).get(DashboardContactShortCutModel.class);

         // The adapter casts its context to Activity when binding and on taps, so it must be given
         // the host activity.
         adapter = new DashboardContactShortcutAdapter(getActivity());
         recyclerView.setAdapter(adapter);

         // The observer is bound to the fragment's view lifecycle, so updates stop once the view is
         // destroyed.
         model.getAllItems().observe(getViewLifecycleOwner(), contacts -> {
            // An empty list hides the whole card, title included. A non-empty list shows it
            // again.
            if (contacts.size() == 0) {
               rootView.setVisibility(View.GONE);
            } else {
               rootView.setVisibility(View.VISIBLE);
            }
            // setItems only replaces the list reference, so notifyDataSetChanged is what makes the
            // RecyclerView rebind every row.
            adapter.setItems(contacts);
            adapter.notifyDataSetChanged();
         });
      } catch (Exception ignored) {

      }
   }

}
