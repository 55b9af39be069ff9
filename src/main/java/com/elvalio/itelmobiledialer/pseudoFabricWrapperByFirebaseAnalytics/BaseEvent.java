/*
 * Base for analytics events that carry string custom attributes. The self-referencing type
 * parameter lets putCustomAttribute return the concrete subclass, so it chains with the subclass
 * setters. Subclasses build the Bundle and copy these attributes into it.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

public abstract class BaseEvent<T extends BaseEvent<T>> {
    /**
     * Keyed by attribute name; putting an existing key replaces its value.
     */
    private HashMap<String, String> customAttributes = new HashMap<>();

    abstract Bundle getEventBundle();

    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);

        // Unchecked cast; it holds when T is the subclass itself, as in InviteEvent extends
        // BaseEvent<InviteEvent>.
        return (T) this;
    }

    /**
     * Returns the live map itself, not a copy.
     */
    HashMap<String, String> getCustomAttributes() {
        return customAttributes;
    }
}
