package com.elvalio.itelmobiledialer.util;

import java.util.Locale;

public class FileUtil {

    /**
     * The lower-case extension of the file a URL or path names ("" when it has none); query and
     * fragment are ignored, and unlike MimeTypeMap any character is allowed in the name.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (url == null) return "";
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }
}
