/*
 * Sends app analytics events to Firebase Analytics through a single shared object. prepare stores
 * a FirebaseAnalytics instance in a static field. getInstance hands out one lazily created
 * Answers. Each working log method passes a fixed event name and the Bundle that the event builds
 * in getEventBundle. Until prepare has run, those events are dropped without any error.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Answers {
    /**
     * Static, so every Answers instance shares it; stays null until prepare is called.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Call once before logging; the instance is taken from the application context of whatever
     * context is passed in.
     */
    public static void prepare(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    private static Answers answers = null;

    /**
     * Created on the first call and returned unchanged on later calls.
     */
    public static Answers getInstance() {
        if(answers == null) {
            answers = new Answers();
        }

        return answers;
    }

    public void logRating(RatingEvent event) {
        log(AppEventType.RATING, event);
    }

    public void logInvite(InviteEvent event) {
        log(AppEventType.INVITE, event);
    }

    public void logStartCheckout(StartCheckoutEvent startCheckoutEvent) throws Exception {
        throw new Exception("not implemented yet");
    }

    public void logPurchase(PurchaseEvent purchaseEvent) throws Exception {
        //TODO: implement it later
        throw new Exception("not implemented yet");
    }

    /**
     * SIGN_UP is not declared in AppEventType itself; it resolves to the constant inherited from
     * FirebaseAnalytics.Event.
     */
    public void logSignUp(SignUpEvent signUpEvent) {
        log(AppEventType.SIGN_UP, signUpEvent);
    }

    /**
     * The null check makes logging before prepare a silent no-op, and in that case the event's
     * bundle is never built.
     */
    private void log(final String appEventType, final BaseEvent event) {
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent(appEventType, event.getEventBundle());
    }
}
