/*
 * Lists contacts from a Cursor in a RecyclerView with a checkbox on each row, and shows each
 * checked contact as a removable avatar chip in a horizontal strip that belongs to the host
 * Activity. The shared state is selectedViewIds, which maps a processed number to its chip's view
 * id: row binding reads it to set the checkbox, while modify and the chip's cross button write to
 * it. The "selected/total" counter text is rebuilt from the map's size. Row and checkbox clicks go
 * to modify, which adds or removes a chip; a cross click goes to removeImageById, which drops the
 * entry and rebinds every row. The Activity's layout must already hold the strip, its scroll view
 * and the counter, because the constructor looks them up at once.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateSMSGroupAdapter extends RecyclerView.Adapter<CreateSMSGroupAdapter.ViewHolder> {

    private ArrayList<ContactInformation> mDataset;
    private int highestMemberLimit = 5;
    private Activity activity;
    private EditText search;
    // selected number -> view id of its chip in the selected-members strip
    public HashMap<String, Integer> selectedViewIds = new HashMap<>();
    /**
     * Scroll container around the chip strip; it is made visible for preselected members or on the
     * first selection, and is scrolled to its right end after each chip is added.
     */
    HorizontalScrollView groupMemberView;

    /**
     * Counter view cached at construction; modify and removeImageById look the same id up again
     * instead of using this field.
     */
    TextView textViewGroupNumber;
    /**
     * Row count of the cursor at construction or at the last swapCursor, or 0 for a null cursor;
     * it is the figure right of the "/" in the counter.
     */
    private int totalContact;
    private boolean isSmsChat;

    /**
     * Cursor position is shared: both bindView and modify move it before reading a column, so each
     * read must follow its own moveToPosition.
     */
    Cursor mCursor;

    /**
     * Each preselected number gets a chip before the counter is written, so 3 preselected numbers
     * and a 40-row cursor show "3/40"; with a null list the counter reads "0/40" and the strip's
     * visibility is left as the layout set it.
     */
    public CreateSMSGroupAdapter(Cursor myCursor, Activity mActivity, ArrayList<String> alreadySelected, boolean isSmsChat) {
        this.mCursor = myCursor;
        this.activity = mActivity;
        this.totalContact = mCursor == null ? 0 : mCursor.getCount();
        groupMemberView = this.activity.findViewById(R.id.group_scroll);
        textViewGroupNumber = activity.findViewById(R.id.group_number_text);

        if (alreadySelected != null) {
            groupMemberView.setVisibility(View.VISIBLE);
            for (int i = 0; i < alreadySelected.size(); i++) {
                addImage(alreadySelected.get(i));
            }
            textViewGroupNumber.setText(selectedViewIds.size() + "/" + totalContact);
        } else {
            textViewGroupNumber.setText("0/" + totalContact);
        }

        this.isSmsChat = isSmsChat;
    }

    /**
     * Called with the row's adapter position and the checkbox's new state, and keyed by the
     * processed_number column, which is the same key bindView checks when it sets the box.
     */
    public void modify(int position, boolean check) {
        // The strip is only switched on from GONE when nothing is selected yet, so the first
        // checked row makes it appear.
        if (selectedViewIds.size() == 0 && groupMemberView.getVisibility() == View.GONE)
            groupMemberView.setVisibility(View.VISIBLE);

        mCursor.moveToPosition(position);
        String num = mCursor.getString(mCursor.getColumnIndex("processed_number"));
        // The rebind reads selectedViewIds to set the checkbox, so the row follows the map rather than the
        // box's own state.
        notifyItemChanged(position);
        if (check) {
            // insert to hashmap
            addImage(num);
        } else {
            // remove from hashmap
            removeImage(num);
        }
        // Counter after the change, e.g. 2 chips out of 40 contacts reads "2/40".
        TextView textView = activity.findViewById(R.id.group_number_text);
        textView.setText(selectedViewIds.size() + "/" + totalContact);
    }

    /**
     * Only the total changes on a new cursor; the selected count left of the "/" is kept from the
     * current text, since selectedViewIds is not touched.
     */
    public void swapCursor(Cursor c) {
        mCursor = c;
        totalContact = mCursor == null ? 0 : mCursor.getCount();
        notifyDataSetChanged();
        // Splitting "3/40" gives ["3", "40"]; a new cursor with 55 rows turns the text into
        // "3/55".
        String[] data = textViewGroupNumber.getText().toString().split("/");
        textViewGroupNumber.setText(data[0] + "/" + totalContact);
    }

    public void add(int position, ContactInformation item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    Handler handler;

    /**
     * Builds one chip: a 60dp square root holding a 45dp avatar set 10dp from the top, and a 20dp
     * cross at the top right with 5dp top and 10dp right margins.
     */
    public void addImage(String number) {

        Resources r = activity.getResources();
        // applyDimension turns dp into pixels with the screen density and the cast truncates, e.g.
        // at density 2.75 the 45dp avatar becomes 123.75, so 123px.
        int pxForParent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, r.getDisplayMetrics());
        int pxForParentMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
        int pxForRoot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics());
        int pxForCross = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
        int pxForCrossMar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
        int pxForCrossMarHori = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        int pxForParentMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(pxForRoot, pxForRoot);
        relativeLayout.setLayoutParams(rparams);

        RoundedImageView myImage = new RoundedImageView(activity);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(pxForParent, pxForParent);
        parms.setMargins(0, pxForParentMarginTop, 0, 0);
        myImage.setLayoutParams(parms);


        // The avatar first tries the stored profile picture, then the person vector rendered to a
        // bitmap, and sets the resource directly only if both give null.
        Bitmap bm = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity, number);
        if (bm == null) {
            bm = ImageUtil.getBitmapFromVectorDrawable(activity, R.drawable.person);
        }
        if (bm != null) {
            RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(activity.getResources(), bm);
            // Half of the longer side as radius makes a square bitmap a circle, e.g. 96x96 gets
            // radius 48.
            roundedImage.setCornerRadius(Math.max(bm.getWidth(), bm.getHeight()) / 2.0f);
            myImage.setImageDrawable(roundedImage);
        } else {
            myImage.setImageResource(R.drawable.person);
        }

        relativeLayout.addView(myImage);

        ImageView myImage2 = new ImageView(activity);
        RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(pxForCross, pxForCross);
        parms2.setMargins(0, pxForCrossMar, pxForCrossMarHori, 0);
        parms2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        myImage2.setLayoutParams(parms2);
        myImage2.setImageResource(R.drawable.ic_cross);
        myImage2.setClickable(true);

        // The cross's parent is the chip root, whose generated id is the value stored in selectedViewIds,
        // so the chip is found from the click alone.
        myImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View parentLayout = (View) view.getParent();
                int id = parentLayout.getId();
                removeImageById(id);
            }
        });

        relativeLayout.addView(myImage2);

        // A generated id gives each chip a unique handle that findViewById can later use to remove
        // it; the helper covers API levels below 17, where View.generateViewId is not available.
        int id = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = View.generateViewId();
        } else {
            //noinspection Range
            id = IDGenerateHelper.generateViewId();
        }
        relativeLayout.setId(id);

        LinearLayout linearLayout = activity.findViewById(R.id.group_selected_person_layout);
        linearLayout.addView(relativeLayout);
        // Adding a number that is already in the map replaces its stored id, and the count shown
        // is always the map's size rather than the number of chips.
        selectedViewIds.put(number, id);
        if (handler == null)
            handler = new Handler();
        // Posting the scroll lets it run after the new chip has been laid out, so the strip's new
        // right end is known.
        handler.post(new Runnable() {
            @Override
            public void run() {
                groupMemberView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Does nothing when the number has no entry; it neither rebinds rows nor touches the counter,
     * because modify does both around this call.
     */
    public void removeImage(String number) {
        if (selectedViewIds != null && number != null && !selectedViewIds.isEmpty() && selectedViewIds.get(number) != null) {
            int id = selectedViewIds.get(number);
            RelativeLayout rl = activity.findViewById(id);
            LinearLayout linearLayout = activity.findViewById(R.id.group_selected_person_layout);
            linearLayout.removeView(rl);
            selectedViewIds.remove(number);
        }
    }

    /**
     * Finds the number for a chip by scanning the map's values, since the cross click only knows
     * the chip's id.
     */
    public void removeImageById(int id) {
        String number = "";
        for (Map.Entry<String, Integer> pairss : selectedViewIds.entrySet()) {
            // The Integer value is unboxed, so this compares numeric ids rather than object
            // identity.
            if (pairss.getValue() == id) {
                number = pairss.getKey();
                break;
            }
        }

        RelativeLayout rl = activity.findViewById(id);
        LinearLayout linearLayout = activity.findViewById(R.id.group_selected_person_layout);
        linearLayout.removeView(rl);
        selectedViewIds.remove(number);
        // The row for the removed number is not known by position here, so every row is rebound
        // and its checkbox clears from the map.
        notifyDataSetChanged();
        TextView textView = activity.findViewById(R.id.group_number_text);
        textView.setText(selectedViewIds.size() + "/" + totalContact);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the cursor, so an adapter given a null cursor shows an
        // empty list.
        return mCursor == null ? 0 : mCursor.getCount();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textName;
        public TextView textNumber;
        public ImageView presenceStatus;
        public ImageView ivbtImage;
        public RelativeLayout rl_row;

        public ImageView imageView;
        public AppCompatCheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            textName = v.findViewById(R.id.group_person_name);
            textNumber = v.findViewById(R.id.group_mobile_no);
            imageView = v.findViewById(R.id.group_person_image);
            ivbtImage = v.findViewById(R.id.iv_icon_bt);
            checkBox = v.findViewById(R.id.group_check_box);
            presenceStatus = v.findViewById(R.id.contact_person_status_icon);
            // By the time onClick runs the checkbox has already toggled itself, so isChecked is
            // the new state passed to modify.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here v is the checkbox, and a view's findViewById matches its own id first,
                    // so this returns v.
                    AppCompatCheckBox tempCheckBox = v.findViewById(R.id.group_check_box);
                    modify(getAdapterPosition(), tempCheckBox.isChecked());
                }
            });

            rl_row = v.findViewById(R.id.group_row_layout);
            // A row tap toggles the box in code first, then hands the resulting state to modify,
            // so it behaves the same as tapping the box.
            rl_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatCheckBox tempCheckBox = v.findViewById(R.id.group_check_box);
                    tempCheckBox.setChecked(!tempCheckBox.isChecked());
                    modify(getAdapterPosition(), tempCheckBox.isChecked());
                }
            });
        }

        /**
         * The empty-name fallback and the display use the raw number, but the checked state is
         * looked up by processed_number to match the keys that modify stores.
         */
        public void bindView(int position) {
            mCursor.moveToPosition(position);
            String name = mCursor.getString(mCursor.getColumnIndex("name"));
            String number = mCursor.getString(mCursor.getColumnIndex("number"));
            String processed_number = mCursor.getString(mCursor.getColumnIndex("processed_number"));
            mCursor.getString(mCursor.getColumnIndex("subscribed_number"));
            mCursor.getInt(mCursor.getColumnIndex("presencestate"));

            Log.v("CreateGroupAdapter", "name: " + number + " name: " + name);

            if (name == null || name.length() == 0)
                name = "Text";


            textName.setText(name);
            textNumber.setText(number);

            mCursor.getString(mCursor.getColumnIndex("photo_uri"));
            // Image order: a 96x96 contact thumbnail by number, then the stored profile picture,
            // then the person vector, and last the plain resource.
            Bitmap bitmap = ProfilePicUploadDownloadHelper.getContactThumbnailImage(activity, number, 96, 96);
            if (bitmap != null) {
                RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                roundedImage.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                this.imageView.setImageDrawable(roundedImage);
            } else {
                bitmap = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity, number);
                if (bitmap == null) {
                    bitmap = ImageUtil.getBitmapFromVectorDrawable(activity, R.drawable.person);
                }

                if (bitmap != null) {
                    RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                    roundedImage.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                    this.imageView.setImageDrawable(roundedImage);
                } else {
                    this.imageView.setImageResource(R.drawable.person);
                }
            }

            // setChecked from code fires no click listener, so rebinding never calls modify again.
            checkBox.setChecked(selectedViewIds.containsKey(processed_number));
        }
    }

    @Override
    public CreateSMSGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_add_contacts_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    int previousAdapterPosition=-1;

}
