/*
 * Renders each favourite contact as a shortcut item with a name, a profile image, and tap-to-call.
 * The fragment supplies data through setItems and then triggers the redraw itself. The stored
 * context is cast to Activity for image loading and calls, so it must be an Activity.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.contact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.R;

import java.util.List;

public class DashboardContactShortcutAdapter extends RecyclerView.Adapter<DashboardContactShortcutAdapter.DashboardShortViewHolder> {
   private Context context;
   private List<Contact> items;


   public DashboardContactShortcutAdapter(Activity activity) {
      this.context = activity;
   }

   /**
    * Only the reference is stored and nothing is notified, so the caller must call a notify method
    * afterwards.
    */
   public void setItems(List<Contact> items){
      this.items = items;
   }

   @NonNull
   @Override
   public DashboardShortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(context);
      View contactView = inflater.inflate(R.layout.single_dashboard_shortcut_item, parent, false);

      return new DashboardShortViewHolder(contactView);
   }

   @Override
   public void onBindViewHolder(@NonNull DashboardShortViewHolder holder, int position) {
      Contact item = items.get(position);

      // A null name falls back to the number; for example, a contact with name null and number
      // "123" is labelled "123".
      String text = item.name;
      if (text == null) {
         text = item.number;
      }

      holder.tvName.setText(text);
      // The picture path is looked up by number, and the same label text is passed along with it.
      ImageUtil.setImageButTextImage((Activity)context, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.ivProfileImage, text);
      // The lambda captures this position's contact, so each rebind of a recycled holder replaces
      // the listener with one that calls the current number.
      holder.itemView.setOnClickListener((View v) -> {
         CallMaker.makeAudioCall((Activity) context, item.number);
      });
   }

   @Override
   public int getItemCount() {
      // items stays null until the first setItems call, so the list shows zero rows until then.
      if (items == null) {
         return 0;
      } else {
         return items.size();
      }
   }


   /**
    * Looks up the two views once per inflated item, so binding does not have to search the view
    * tree again.
    */
   class DashboardShortViewHolder extends RecyclerView.ViewHolder {
      TextView tvName;
      ImageView ivProfileImage;

      public DashboardShortViewHolder(@NonNull View itemView) {
         super(itemView);
         tvName = itemView.findViewById(R.id.tvName);
         ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
      }
   }
}
