/*
 * Callback for the refer-link request: the filled ReferralIdPack, or failure.
 */
package com.elvalio.itelmobiledialer.referral;

public interface ReferralAPIGetUrlResponseListener {
    public void onSuccess(ReferralIdPack referralIdPack);
    public void onFail();
}
