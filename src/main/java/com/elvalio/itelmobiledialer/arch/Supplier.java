package com.elvalio.itelmobiledialer.arch;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

/**
 * Application-wide access to resources for classes that hold no Context. initialize must run in
 * Application.onCreate before any other call.
 */
public class Supplier {

    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext() != null
                ? applicationContext.getApplicationContext() : applicationContext;
    }

    public static Resources getResource() {
        return context.getResources();
    }

    public static String getString(int stringId) {
        return context.getString(stringId);
    }

    public static String[] getStringArray(int arrayId) {
        return context.getResources().getStringArray(arrayId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
