/*
 * Opens ring-back asset files by name from a static list through the Context's AssetManager. The
 * index is wrapped with modulo so it maps into the list; an empty list makes the modulo throw
 * ArithmeticException.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

public class RBT {
    private static ArrayList<String> rbtFileList = new ArrayList<String>();

    public static int getRbtFileListSize() {
        return rbtFileList.size();
    }

    public static InputStream getRandomFileInputStream(Context context) throws Exception {
        return context.getAssets().open(rbtFileList.get(SipUtil.random() % rbtFileList.size()));
    }

    public static InputStream getFileInputStream(Context context, int index) throws Exception {
        // With three entries, index 7 opens entry 1; a negative index leaves a negative remainder
        // and get throws.
        return context.getAssets().open(rbtFileList.get(index % rbtFileList.size()));
    }
}
