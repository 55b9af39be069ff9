package com.elvalio.itelmobiledialer.util;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * Robolectric takes this class (by its name) for the manifest's application in tests. Tests share
 * one class loader, so Glide's static tag id, which ReveSaaSApplication.onCreate sets once per
 * process on a device, is cleared before each test's application is created.
 */
public class TestReveSaaSApplication extends ReveSaaSApplication {
    @Override
    public void onCreate() {
        try {
            for (String name : new String[] {"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
