/*
 * Holds the event-name constants used by Answers. Because it extends FirebaseAnalytics.Event,
 * Firebase's predefined names are reachable through it alongside the two custom names.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import com.google.firebase.analytics.FirebaseAnalytics;

class AppEventType extends FirebaseAnalytics.Event {
    static final String RATING = "rating";
    static final String INVITE = "invite";
}
