/*
 * Backs the contact picker used while building a group. A RecyclerView adapter binds one row per
 * cursor row, and each selected number also gets a round thumbnail cell in the horizontal strip
 * group_selected_person_layout. selectedViewIds maps each selected number to its cell's generated
 * id and is the state that all parts share: bindView reads it to tick rows, modify and the cross
 * button add or drop entries, and the label counts its keys. Row and check-box clicks pass through
 * the ViewHolder listeners, which apply the non-creator and SMS rules before calling modify;
 * modify updates the strip and the "selected/total" text.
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
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists contacts from a cursor and mirrors each selected number as a thumbnail in the horizontal
 * member strip. selectedViewIds holds the selection; the label reads "selected/total".
 */
public class CreateGroupAdapter extends RecyclerView.Adapter<CreateGroupAdapter.ViewHolder> {

    private ArrayList<ContactInformation> mDataset;
    /**
     * Keys are numbers in the form they were passed to addImage, and values are the ids of their
     * thumbnail cells. Its size is the numerator of the label.
     */
    public HashMap<String, Integer> selectedViewIds = new HashMap<String, Integer>();
    /**
     * Supplies every row. bindView and modify move it to a position and read "subscribed_number",
     * so it must have that column; bindView also reads "name". Null gives zero items.
     */
    Cursor mCursor;
    private Activity activity;
    /**
     * Denominator of the label. It is recomputed from the cursor in the constructor and in each
     * swapCursor.
     */
    private int totalContact;
    private EditText search;
    private boolean isSmsChat;
    private boolean isGroupSMSChat;
    private int highestMemberLimit = 5;
    HorizontalScrollView groupMemberView;
    TextView textViewGroupNumber;
    /**
     * Position of the last row clicked while in SMS mode, or -1 before any such click. The next
     * SMS-mode click first passes it to modify with false.
     */
    int previousAdapterPosition = -1;
    boolean isGroupChatCreator;
    /**
     * Numbers accepted by a click on this screen, appended on every accepted click, so duplicates
     * occur; only contains is used. A non-creator may untick only numbers found here.
     */
    ArrayList<String> addedNow = new ArrayList<String>();
    /**
     * Created lazily by the first addImage. A no-argument Handler binds to the calling thread's
     * looper, so that first call must run on a looper thread such as the UI thread.
     */
    Handler handler;


    /**
     * Must be built after the activity's content view holds group_scroll, group_number_text and
     * group_selected_person_layout, because it looks them up at once. Given alreadySelected with 3
     * distinct numbers and a 40-row cursor, the strip is shown with 3 cells and the label reads
     * 3/40. A repeated number adds another cell but is still one key, so it is counted once.
     */
    public CreateGroupAdapter(Cursor myCursor, Activity mActivity, ArrayList<String> alreadySelected, boolean isSmsChat, boolean isGroupChatCreator) {
        mCursor = myCursor;

        activity = mActivity;
        this.isGroupChatCreator = isGroupChatCreator;

        // A null cursor counts as zero contacts, so the label reads "0/0".
        totalContact = mCursor == null ? 0 : mCursor.getCount();

        groupMemberView = (HorizontalScrollView) activity.findViewById(R.id.group_scroll);
        textViewGroupNumber = (TextView) activity.findViewById(R.id.group_number_text);


        if (alreadySelected != null) {

            groupMemberView.setVisibility(View.VISIBLE);

            for (int i = 0; i < alreadySelected.size(); i++) {
                addImage(alreadySelected.get(i), isGroupChatCreator);
            }

            textViewGroupNumber.setText(selectedViewIds.size() + "/" + totalContact);

        } else {

            // With no prior selection the strip keeps whatever visibility the layout gives it.
            textViewGroupNumber.setText("0" + "/" + totalContact);
        }
        this.isSmsChat = isSmsChat;
        this.isGroupSMSChat = isGroupSMSChat;


    }


    /**
     * Applies a tick or untick at adapterPosition to the strip and label. For a non-creator only
     * ticks pass the first test, so an untick changes nothing here. The strip is made visible
     * again only when it is GONE and the selection is empty.
     */
    public void modify(int adapterPosition, boolean isChecked) {

        if (isGroupChatCreator || isChecked) {
            if (selectedViewIds.size() == 0 && groupMemberView.getVisibility() == View.GONE) {
                groupMemberView.setVisibility(View.VISIBLE);
            }

            mCursor.moveToPosition(adapterPosition);
            // The raw stored number. addImage keys the map with it unchanged, while removeImage
            // falls back to its translated form.
            String num = mCursor.getString(mCursor.getColumnIndex("subscribed_number"));

            // The rebind this requests runs in a later layout pass, after the map has been changed
            // below, so the row's box matches the new selection.
            notifyItemChanged(adapterPosition);

            if (isChecked) {
                addImage(num, isGroupChatCreator);
            } else {
                removeImage(num);
            }

            TextView textView = (TextView) activity.findViewById(R.id.group_number_text);
            textView.setText(selectedViewIds.size() + "/" + totalContact);

        }

    }


    /**
     * Takes each new cursor and keeps the selected count. For example, "2/40" with a 25-row cursor
     * becomes "2/25", since the text before '/' is reused.
     */
    public void swapCursor(Cursor c) {
        mCursor = c;
        totalContact = mCursor == null ? 0 : mCursor.getCount();

        notifyDataSetChanged();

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


    /**
     * Builds a 60dp cell holding a 45dp round avatar 10dp from its top. When isGroupChatCreator is
     * set, a 20dp cross is added at the top right. The cell is appended to the end of the strip
     * and number maps to its id. The avatar is tried in order: contact thumbnail at 96x96, stored
     * profile picture, person vector bitmap, then the person resource.
     */
    public void addImage(String number, boolean isGroupChatCreator) {

        Resources r = activity.getResources();
        // Converts dp to pixels. At density 2.0, 45dp gives 90px, and the int cast truncates any
        // fraction.
        int px45 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, r.getDisplayMetrics());
        int px50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
        int px60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, r.getDisplayMetrics());
        int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
        int px20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
        int px10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());


        RelativeLayout relativeLayout = new RelativeLayout(activity);

        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(px60, px60);
        relativeLayout.setLayoutParams(rparams);

        RoundedImageView myImage = new RoundedImageView(activity);

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(px45, px45);
        parms.setMargins(0, px10, 0, 0);

        myImage.setLayoutParams(parms);

        Bitmap bitmap = ProfilePicUploadDownloadHelper.getContactThumbnailImage(activity, number, 96, 96);

        if (bitmap != null) {
            RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            // A radius of half the larger side turns a square bitmap into a circle; a 96x96 bitmap
            // gets radius 48.
            roundedImage.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
            myImage.setImageDrawable(roundedImage);
        } else {
            bitmap = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity, number);
            if (bitmap == null) {
                bitmap = ImageUtil.getBitmapFromVectorDrawable(activity, R.drawable.person);
            }
            if (bitmap != null) {
                RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                roundedImage.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                myImage.setImageDrawable(roundedImage);
            } else {
                myImage.setImageResource(R.drawable.person);
            }
        }
        relativeLayout.addView(myImage);

        if (isGroupChatCreator) {

            ImageView myImage2 = new ImageView(activity);

            RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(px20, px20);
            parms2.setMargins(0, px5, px10, 0);
            // Pinned to the cell's right edge, 10dp in from it, so the cross sits near the
            // avatar's top corner.
            parms2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            myImage2.setLayoutParams(parms2);
            myImage2.setImageResource(R.drawable.ic_cross);

            myImage2.setClickable(true);


            myImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cross's parent is the cell whose id is stored in selectedViewIds, so
                    // removeImageById can map it back to a number.
                    View parentLayout = (View) v.getParent();
                    int id = parentLayout.getId();
                    removeImageById(id);
                }
            });


            relativeLayout.addView(myImage2);
        }

        // View.generateViewId exists only from API 17, so older devices use IDGenerateHelper. The
        // id is what removeImage and removeImageById look up.
        int id = 0;
        if (Build.VERSION.SDK_INT >= 17)
            id = View.generateViewId();
        else
            id = IDGenerateHelper.generateViewId();

        relativeLayout.setId(id);

        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.group_selected_person_layout);


        linearLayout.addView(relativeLayout);
        // For a number already present, this replaces the stored id with this new cell's id.
        selectedViewIds.put(number, id);

        // The scroll below is posted instead of run at once so that it runs after the strip has
        // laid out the new cell; an immediate scroll would use the old width.
        if (handler == null) {
            handler = new Handler();
        }

        // Scroll the maximum right possible

        handler.post(new Runnable() {
            @Override
            public void run() {
                groupMemberView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

    }


    /**
     * Drops one thumbnail and its map entry but leaves the label and rows alone; modify rewrites
     * the label right after calling it. It returns early on a null number or an empty selection.
     */
    public void removeImage(String number) {

        if (selectedViewIds == null || number == null || selectedViewIds.size() == 0) return;

        // A row shown checked through its translated number is selected under that form; a number
        // not selected at all (an SMS row already deselected) leaves the strip as it is.
        if (!selectedViewIds.containsKey(number)) number = Util.translateNumber(number);
        if (!selectedViewIds.containsKey(number)) return;
        int id = selectedViewIds.get(number);

        // Searches the whole activity. Because the id was generated, it resolves to the cell added
        // for this number.
        RelativeLayout rl = (RelativeLayout) activity.findViewById(id);
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.group_selected_person_layout);
        linearLayout.removeView(rl);

        selectedViewIds.remove(number);
    }

    /**
     * Removes a thumbnail by its cell id (from the cross button) and finds the number by a linear
     * scan of selectedViewIds.
     */
    public void removeImageById(int id) {

        String number = "";
        for (Map.Entry<String, Integer> entry : selectedViewIds.entrySet()) {
            // The Integer value unboxes, so this compares id values, not object identity.
            if (entry.getValue() == id) {
                number = entry.getKey();
                break;
            }
        }

        RelativeLayout rl = (RelativeLayout) activity.findViewById(id);
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.group_selected_person_layout);
        linearLayout.removeView(rl);

        selectedViewIds.remove(number);
        // Every visible row rebinds, so the row of the removed number shows unticked.
        notifyDataSetChanged();

        TextView textView = (TextView) activity.findViewById(R.id.group_number_text);
        textView.setText(selectedViewIds.size() + "/" + totalContact);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindView(position);
    }

    @Override
    public CreateGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_add_contacts_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // Matches the cursor row count, so a null cursor shows an empty list.
        return mCursor == null ? 0 : mCursor.getCount();
    }


    /**
     * Holds one row's views. Its listeners are attached once, and because holders are recycled
     * across positions, the listeners act on whatever number bindView stored last.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * bindView sets this to the number of this holder's row. Both click listeners test and
         * record this value.
         */
        String lastBoundNumber = "";
        public TextView textName;
        public TextView textNumber;
        public ImageView imageView;
        public AppCompatCheckBox checkBox;
        public RelativeLayout rl_row;


        public ViewHolder(final View v) {

            super(v);
            textName = (TextView) v.findViewById(R.id.group_person_name);
            textNumber = (TextView) v.findViewById(R.id.group_mobile_no);
            imageView = (ImageView) v.findViewById(R.id.group_person_image);
            checkBox = (AppCompatCheckBox) v.findViewById(R.id.group_check_box);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing while lastBoundNumber is empty or resolves to a name that is a
                    // valid email.
                    if (!lastBoundNumber.equals("") && !Util.isValidEmail(NameResolver.getContactNameFromNumberOrEmail(lastBoundNumber))) {
                        Log.e("printing number1 ", NameResolver.getContactNameFromNumberOrEmail(lastBoundNumber));

                        AppCompatCheckBox tempCheckBox = (AppCompatCheckBox) view.findViewById(R.id.group_check_box);

                        // Inside a check box click listener the box has already toggled, so false
                        // means it was just unticked. A non-creator's untick is acted on only if
                        // lastBoundNumber is already in addedNow; else the box is ticked again.
                        if (!tempCheckBox.isChecked()) {
                            if (!isGroupChatCreator && !addedNow.contains(lastBoundNumber)) {
                                tempCheckBox.setChecked(true);
                                return;
                            }
                        }

                        // Recording the number lets a non-creator untick it later on this screen.
                        addedNow.add(lastBoundNumber);

                        // In SMS mode the previously clicked row is unticked first. For a creator,
                        // ticking A and then B removes A's thumbnail and A's row rebinds unticked,
                        // leaving only B. A non-creator's modify ignores the false call. Clicking
                        // the same row twice makes both modify calls untick it.
                        if (isSmsChat || isGroupSMSChat) {
                            if (previousAdapterPosition != -1) {
                                modify(previousAdapterPosition, false);
                            }
                            previousAdapterPosition = getAdapterPosition();
                        }

                        // The position is read at click time, since the holder may have been bound
                        // to another row since creation.
                        modify(getAdapterPosition(), tempCheckBox.isChecked());

                    }
                }
            });

            rl_row = (RelativeLayout) v.findViewById(R.id.group_row_layout);
            // The whole row is a second click target that behaves like the box, except that it
            // flips the box itself.
            rl_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (!lastBoundNumber.equals("") && !Util.isValidEmail(NameResolver.getContactNameFromNumberOrEmail(lastBoundNumber))) {
                        Log.e("printing number1 ", NameResolver.getContactNameFromNumberOrEmail(lastBoundNumber));

                        AppCompatCheckBox tempCheckBox = (AppCompatCheckBox) view.findViewById(R.id.group_check_box);

                        // The row click fires before the toggle below, so true here means this
                        // click will untick. For a non-creator that is blocked unless lastBoundNumber is
                        // in addedNow.
                        if (tempCheckBox.isChecked()) {
                            if (!isGroupChatCreator && !addedNow.contains(lastBoundNumber)) {
                                return;
                            }
                        }


                        addedNow.add(lastBoundNumber);

                        if (isSmsChat || isGroupSMSChat) {
                            if (previousAdapterPosition != -1) {
                                modify(previousAdapterPosition, false);
                            }
                            previousAdapterPosition = getAdapterPosition();
                        }

                        // setChecked does not fire the box's OnClickListener, so modify below runs
                        // only once per row click.
                        tempCheckBox.setChecked(!tempCheckBox.isChecked());

                        modify(getAdapterPosition(), tempCheckBox.isChecked());
                    }
                }
            });
        }

        /**
         * Moves the cursor to position and stores the raw number before any reformatting. It then
         * fills the name, the shown number and the avatar, and ticks the box when either the shown
         * or the translated number is a key.
         */
        public void bindView(int position) {


            mCursor.moveToPosition(position);
            String number = mCursor.getString(mCursor.getColumnIndex("subscribed_number"));
            lastBoundNumber = number;


            String name = mCursor.getString(mCursor.getColumnIndex("name"));

            Log.v("CreateGroupAdapter", "name: " + number + " name: " + name);
            // Rows with a null or empty name show "Text".
            if (name == null || name.length() == 0) name = "Text";

            textName.setText(name);

            // Any letter or space anywhere sends the value through getProperEmail before display.
            // Later steps use that returned value.
            if (number.matches(".*[a-z A-Z].*")) {
                number = Util.getProperEmail(number);
            }

            textNumber.setText(number);

            Bitmap bitmap = ProfilePicUploadDownloadHelper.getContactThumbnailImage
                    (activity, Util.translateNumber(number), 96, 96);

            if (bitmap != null) {
                RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                roundedImage.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                imageView.setImageDrawable(roundedImage);
            } else {
                bitmap = ProfilePictureDataProvider.getProfilePictureAsBitmap(activity, number);
                if (bitmap == null) {
                    bitmap = ImageUtil.getBitmapFromVectorDrawable(activity, R.drawable.person);
                }
                if (bitmap != null) {
                    RoundedBitmapDrawable roundedImage = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                    roundedImage.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                    imageView.setImageDrawable(roundedImage);
                } else {
                    imageView.setImageResource(R.drawable.person);
                }
            }


            // Keys may be stored in raw or translated form, so both are tried.
            if (selectedViewIds.containsKey(number) ||
                    selectedViewIds.containsKey(Util.translateNumber(number))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
