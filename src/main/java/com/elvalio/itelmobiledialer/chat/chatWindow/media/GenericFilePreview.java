package com.elvalio.itelmobiledialer.chat.chatWindow.media;

import android.graphics.Color;
import android.text.format.Formatter;

import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;
import java.util.Locale;

/**
 * Badge text, description and colour of a document attachment.
 */
public class GenericFilePreview {
    public CharSequence fileExtension;
    public CharSequence fileDescription;
    public int tintColor;

    public GenericFilePreview(String filePath) {
        String ext = getDocumentExtension(filePath);
        fileExtension = ext;
        File file = filePath == null ? null : new File(filePath);
        String name = file == null ? "" : file.getName();
        if (file != null && file.exists()) {
            name = name + " (" + Formatter.formatShortFileSize(AppContext.getAccess().getContext(), file.length()) + ")";
        }
        fileDescription = name;
        tintColor = colorFor(ext);
    }

    /**
     * Lower-case extension of the file name, "" when there is none.
     */
    public static String getDocumentExtension(String filePath) {
        if (filePath == null) return "";
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    static int colorFor(String ext) {
        switch (ext) {
            case "pdf":
                return Color.rgb(0xE5, 0x39, 0x35);
            case "doc":
            case "docx":
                return Color.rgb(0x1E, 0x88, 0xE5);
            case "xls":
            case "xlsx":
            case "csv":
                return Color.rgb(0x43, 0xA0, 0x47);
            case "ppt":
            case "pptx":
                return Color.rgb(0xFB, 0x8C, 0x00);
            case "zip":
            case "rar":
            case "7z":
                return Color.rgb(0x8E, 0x24, 0xAA);
            default:
                return Color.GRAY;
        }
    }
}
