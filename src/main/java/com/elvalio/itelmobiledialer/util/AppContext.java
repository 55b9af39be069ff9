package com.elvalio.itelmobiledialer.util;

import android.content.Context;

/**
 * Holds the application context and the app's display name, set once by the Application.
 */
public class AppContext {

    private static final AppContext access = new AppContext();

    private Context context;
    private String name;

    private AppContext() {
    }

    public static AppContext getAccess() {
        return access;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
