/*
 * Sign-up event whose bundle carries the "method" string, a boolean "success" and then every
 * custom attribute. Setters chain by returning this.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

public class SignUpEvent extends BaseEvent<SignUpEvent> {
    private String method;
    /**
     * Defaults to false, so an event without putSuccess reports a failed sign-up.
     */
    private boolean success;

    public SignUpEvent putMethod(String method) {
        this.method = method;

        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        this.success = success;

        return this;
    }

    @Override
    Bundle getEventBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putBoolean("success", success);

        HashMap<String, String> customAttributes = getCustomAttributes();
        // Custom attributes go in after the fixed keys, so a custom "method" or "success" key
        // overrides them with a string.
        for (String key :
                customAttributes.keySet()) {
            bundle.putString(key, customAttributes.get(key));
        }

        return bundle;
    }
}
