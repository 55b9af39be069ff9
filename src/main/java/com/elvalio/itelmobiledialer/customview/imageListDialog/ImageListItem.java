package com.elvalio.itelmobiledialer.customview.imageListDialog;

/**
 * One row of an image list: a text and its icon.
 */
public class ImageListItem {
    public final String text;
    public final int iconId;

    public ImageListItem(String text, int iconId) {
        this.text = text;
        this.iconId = iconId;
    }
}
