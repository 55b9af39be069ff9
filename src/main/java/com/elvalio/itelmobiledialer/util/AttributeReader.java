package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

/**
 * Reads values of the current theme's attributes.
 */
public class AttributeReader {
    /** The colour the theme gives the attribute (e.g. colorOnPrimary), resolved through references. */
    @ColorInt
    public static int getAttributeColor(Context context, @AttrRes int attribute) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attribute, value, true);
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
    }
}
