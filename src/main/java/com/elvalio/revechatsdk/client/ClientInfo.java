/*
 * Process-wide singleton holding client settings: an account id, a package id, and voice and video
 * flags. Values stay null, 0 and false until the setters run. The fields are package-private, so
 * code in the same package can also read or write them directly.
 */
package com.elvalio.revechatsdk.client;

public enum ClientInfo {
    INSTANCE;
    String accountId;

    int packageId;

    boolean isVoiceEnabled;
    boolean isVideoEnabled;


    public boolean isVoiceEnabled() {
        return isVoiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        isVoiceEnabled = voiceEnabled;
    }

    public boolean isVideoEnabled() {
        return isVideoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        isVideoEnabled = videoEnabled;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    ClientInfo() {

    }

}
