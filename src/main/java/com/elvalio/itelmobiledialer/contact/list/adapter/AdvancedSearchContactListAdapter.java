/*
 * Shows a list of ContactListItem in a RecyclerView, and the whole list is replaced at once. The
 * row layout and the view holder are both chosen from ViewConfig.getContactList(). A caller hands
 * over a new list through swapData, which redraws every row. The adapter registers with
 * DialerEventHook when it is built, and on SubscriberTableLoaded it refreshes all rows through
 * Gui.get().run.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DialerListener, GuiConfiguarable {

    private List<ContactListItem> items = new ArrayList<>();
    /**
     * swap data
     */
    public void swapData(List<ContactListItem> list){
        // The given list itself becomes the backing list. getItemCount and onBindViewHolder read
        // it directly, so it must not be null.
        items = list;
        notifyDataSetChanged();
    }

    private Activity activity;
    public ContactType contactType;

    public AdvancedSearchContactListAdapter(Activity activity,ContactType contactType) {
        this.activity = activity;
        // Each adapter starts listening for dialer events as soon as it is constructed.
        register();
        this.contactType = contactType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(getLayout(), viewGroup, false);

        // This switch must agree with getLayout. Army rows need the designation and office views
        // that ArmyViewHolder looks up, while Amber, Vertex and Base use BaseViewHolder over their
        // own layouts.
        switch (ViewConfig.getContactList()) {
            case Amber:
            case Vertex:
            case Base:
                return new BaseViewHolder(view,contactType);
            case Army:
                return new ArmyViewHolder(view,contactType);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        ContactListItem contactListItem = items.get(i);

        // ArmyViewHolder extends BaseViewHolder, so the first test matches both kinds; the
        // overriding bindView still runs for Army rows.
        if(viewHolder instanceof  BaseViewHolder){
            ((BaseViewHolder) viewHolder).bindView(contactListItem);
        }else  if(viewHolder instanceof ArmyViewHolder){
            ((ArmyViewHolder) viewHolder).bindView(contactListItem);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void register() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent dialerEvent, EventData eventData) {

        if (dialerEvent == DialerEvent.SubscriberTableLoaded) {
            // The refresh is handed to Gui.get().run rather than run directly inside the event
            // callback.
            Gui.get().run(() -> {
                notifyDataSetChanged();
                for(int i=0;i<getItemCount();i++){
                    if(items.get(i)!=null)
                        notifyItemChanged(i);
                }
            });
        }

        return false;
    }



    @Override
    public int getLayout() {

        // Any configuration without its own case, Base included, uses the original layout.
        switch (ViewConfig.getContactList()){
            case Amber:
                return R.layout.contact_list_single_item_amber;
            case Vertex:
                return R.layout.contact_list_single_item_vertex;
            case Army:
                return R.layout.contact_list_single_item_army;
            default:
                return R.layout.contact_list_single_item_original;
        }
    }
}
