/*
 * Carries one referral id and one share URL per channel. They are filled by numeric media ID
 * through setReferralId and setUrl, and ReferralActivity reads them per channel once the user
 * picks an app. Fields for channels that were never set stay null.
 */
package com.elvalio.itelmobiledialer.referral;

public class ReferralIdPack {
    private String emailReferralId;
    private String twitterReferralId;
    private String facebookReferralId;
    private String linkedInReferralId;
    private String smsReferralId;

    private String emailUrl;
    private String twitterUrl;
    private String facebookUrl;
    private String linkedInUrl;
    private String smsUrl;

    /**
     * ID 2 goes to email, 3 to Twitter, 4 to Facebook and 5 to LinkedIn. Every other value,
     * including 0 or negatives, goes to SMS, so an unexpected ID overwrites the SMS id. Setting
     * the same ID twice keeps the last value.
     */
    public void setReferralId(int mediaID, String referralId) {
        switch (mediaID) {
            case 2:
                emailReferralId = referralId;
                break;
            case 3:
                twitterReferralId = referralId;
                break;
            case 4:
                facebookReferralId = referralId;
                break;
            case 5:
                linkedInReferralId = referralId;
                break;
            default:
                smsReferralId = referralId;
                break;
        }
    }

    /**
     * Uses the same ID mapping as setReferralId, so a channel's URL and id match only when both
     * are set with the same media ID.
     */
    public void setUrl(int mediaID, String url) {
        switch (mediaID) {
            case 2:
                emailUrl = url;
                break;
            case 3:
                twitterUrl = url;
                break;
            case 4:
                facebookUrl = url;
                break;
            case 5:
                linkedInUrl = url;
                break;
             default:
                 smsUrl = url;
                 break;

        }
    }

    public String getEmailReferralId() {
        return emailReferralId;
    }

    public String getTwitterReferralId() {
        return twitterReferralId;
    }

    public String getFacebookReferralId() {
        return facebookReferralId;
    }

    public String getLinkedInReferralId() {
        return linkedInReferralId;
    }

    public String getSmsReferralId() {
        return smsReferralId;
    }

    public String getEmailUrl() {
        return emailUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getLinkedInUrl() {
        return linkedInUrl;
    }

    /**
     * When this returns null and SMS is picked, ReferralActivity shows the cannot-generate message
     * instead of sharing.
     */
    public String getSmsUrl() {
        return smsUrl;
    }
}
