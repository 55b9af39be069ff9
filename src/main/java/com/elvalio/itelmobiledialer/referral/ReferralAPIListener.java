/*
 * Callback for referral requests that report only success or failure.
 */
package com.elvalio.itelmobiledialer.referral;

public interface ReferralAPIListener {
    public void onSuccess();
    public void onFail();
}
