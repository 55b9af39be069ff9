/*
 * Invite event whose bundle carries an "email" string followed by every custom attribute. Despite
 * its name, putMethod stores its argument as that email value.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

public class InviteEvent extends BaseEvent<InviteEvent> {
    private String email;

    public InviteEvent putMethod(String email) {
        this.email = email;

        return this;
    }

    @Override
    Bundle getEventBundle() {
        Bundle bundle = new Bundle();
        // Stores null if putMethod was never called.
        bundle.putString("email", email);

        HashMap<String, String> customAttributes = getCustomAttributes();
        // Custom attributes are copied after "email", so a custom attribute with key "email"
        // overwrites the value set through putMethod.
        for (String key :
                customAttributes.keySet()) {
            bundle.putString(key, customAttributes.get(key));
        }

        return bundle;
    }
}
