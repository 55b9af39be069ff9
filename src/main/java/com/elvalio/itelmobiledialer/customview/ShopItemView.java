/*
 * Card that inflates shop_item_view into itself and, once, in the constructor, fills its image,
 * text, text color and corner radius from the ShopItemView XML attributes.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import com.elvalio.material.R;

@UiThread
public class ShopItemView extends CardView {
    public ShopItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.shop_item_view, this);
        TypedArray properties = context.obtainStyledAttributes(attrs, R.styleable.ShopItemView);
        // A radius missing from XML gives square corners (0).
        setRadius(properties.getFloat(R.styleable.ShopItemView_siv_corner_radius, 0f));
        // Elevation is fixed at 24 pixels whatever the XML says, unlike the radius, which comes
        // from siv_corner_radius.
        setCardElevation(24f);
        ImageView image = root.findViewById(R.id.image);
        TextView text = root.findViewById(R.id.text);
        int textColor = properties.getColor(R.styleable.ShopItemView_siv_text_color, Color.BLACK);
        text.setTextColor(textColor);
        image.setImageDrawable(properties.getDrawable(R.styleable.ShopItemView_siv_image));
        text.setText(properties.getString(R.styleable.ShopItemView_siv_text));
        // Comes after the last read, since a recycled TypedArray must not be used again.
        properties.recycle();
    }
}
