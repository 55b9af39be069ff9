/*
 * Rating event whose bundle holds the int "rating", the string "contentType" and then every custom
 * attribute. Values that are never set go out as their defaults: 0 for rating and null for
 * contentType.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

/**
 * - rating: int - rating value
 * - contentType: String
 */

public class RatingEvent extends BaseEvent<RatingEvent> {

    /**
     * Defaults to 0, so an event with no putRating call reports a rating of 0.
     */
    private int rating;

    private String contentType;

    @Override
    Bundle getEventBundle() {
        Bundle bundle = new Bundle();
        // Stored as an int, unlike the custom attributes, which are always strings.
        bundle.putInt("rating", rating);
        bundle.putString("contentType", contentType);

        HashMap<String, String> customAttributes = getCustomAttributes();
        // Copied last, so a custom attribute named "rating" replaces the int with a string; for
        // example, putRating(5) followed by putCustomAttribute("rating", "x") yields "x".
        for (String key :
                customAttributes.keySet()) {
            bundle.putString(key, customAttributes.get(key));
        }

        return bundle;
    }

    public RatingEvent putRating(int rating) {
        this.rating = rating;

        return this;
    }

    public RatingEvent putContentType(String contentType) {
        this.contentType = contentType;

        return this;
    }

    public int getRating() {
        return rating;
    }

    public String getContentType() {
        return contentType;
    }
}
