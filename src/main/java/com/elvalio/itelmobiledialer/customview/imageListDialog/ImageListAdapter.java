package com.elvalio.itelmobiledialer.customview.imageListDialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Rows of icon and text for a list dialog.
 */
public class ImageListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ImageListItem> items;
    private final boolean showIcons;
    private final int textColorId;
    private final boolean centerText;

    /**
     * @param showIcons   draw each item's icon before its text
     * @param textColorId colour resource of the texts
     * @param centerText  centre the row contents instead of starting them at the left
     */
    public ImageListAdapter(Activity activity, ArrayList<ImageListItem> items, boolean showIcons,
                            int textColorId, boolean centerText) {
        this.activity = activity;
        this.items = items;
        this.showIcons = showIcons;
        this.textColorId = textColorId;
        this.centerText = centerText;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL | (centerText ? Gravity.CENTER_HORIZONTAL : Gravity.START));
            int padding = dp(16);
            row.setPadding(padding, dp(12), padding, dp(12));
            ImageView icon = new ImageView(activity);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
            iconParams.setMarginEnd(dp(16));
            row.addView(icon, iconParams);
            TextView text = new TextView(activity);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTextColor(ContextCompat.getColor(activity, textColorId));
            row.addView(text);
        }
        ImageListItem item = items.get(position);
        ImageView icon = (ImageView) row.getChildAt(0);
        icon.setVisibility(showIcons ? View.VISIBLE : View.GONE);
        if (showIcons) icon.setImageResource(item.iconId);
        ((TextView) row.getChildAt(1)).setText(item.text);
        return row;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
