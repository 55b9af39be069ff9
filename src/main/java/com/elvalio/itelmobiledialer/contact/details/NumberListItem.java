package com.elvalio.itelmobiledialer.contact.details;

import android.view.View;

/**
 * One number of a contact on the details screen, with the actions it offers as visibilities:
 * app calls and chat for subscribers, out-calls and SMS for every number, e-mail when known.
 */
public class NumberListItem {
    private final String number;
    private final boolean isSubscriber;
    private final boolean hasEmail;

    public NumberListItem(String number, boolean isSubscriber, boolean hasEmail) {
        this.number = number;
        this.isSubscriber = isSubscriber;
        this.hasEmail = hasEmail;
    }

    public String getNumber() { return number; }

    private static int visible(boolean show) { return show ? View.VISIBLE : View.GONE; }

    public int isShowAudioCall() { return visible(isSubscriber); }

    public int isShowVideoCall() { return visible(isSubscriber); }

    public int isShowChat() { return visible(isSubscriber); }

    public int isShowOutCall() { return View.VISIBLE; }

    public int isShowSMS() { return View.VISIBLE; }

    public int isShowEmail() { return visible(hasEmail); }
}
