/*
 * Card that builds its content once, in the constructor, from XML: it inflates box_item_view into
 * itself, then reads the BoxItemView attributes for corner radius, icon, optional icon tint, label
 * and label color. Nothing is read again after construction.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.elvalio.material.R;

public class BoxItemView extends CardView {
    public BoxItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.box_item_view, this);
        // Attributes missing from XML fall back to defaults: radius 0 and text color black, plus a
        // black tint when tint is turned on.
        TypedArray properties = context.obtainStyledAttributes(attrs, R.styleable.BoxItemView);
        setRadius(properties.getFloat(R.styleable.BoxItemView_box_corner_radius, 0f));
        ImageView image = root.findViewById(R.id.image);
        TextView text = root.findViewById(R.id.text);
        boolean useTint = properties.getBoolean(R.styleable.BoxItemView_box_use_tint, false);
        // Without box_use_tint the icon keeps its own colors; SRC_IN paints the tint only over the
        // icon's opaque pixels, keeping its shape and transparency.
        if(useTint) {
            int tint = properties.getColor(R.styleable.BoxItemView_box_icon_tint, Color.BLACK);
            image.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
        int textColor = properties.getColor(R.styleable.BoxItemView_box_text_color, Color.BLACK);
        text.setTextColor(textColor);
        image.setImageDrawable(properties.getDrawable(R.styleable.BoxItemView_box_image));
        text.setText(properties.getString(R.styleable.BoxItemView_box_text));
        // Must follow the last attribute read, since a recycled TypedArray must not be used again.
        properties.recycle();
    }
}
