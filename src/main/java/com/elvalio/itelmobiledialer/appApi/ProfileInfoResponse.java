/*
 * Gson wrapper for a profile reply, pairing a numeric error code with the nested ProfileInfo;
 * either field is null when its key is absent.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ProfileInfoResponse {

    @SerializedName("errorCode")
    private Long mErrorCode;
    @SerializedName("profileInfo")
    private ProfileInfo mProfileInfo;

    public Long getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(Long errorCode) {
        mErrorCode = errorCode;
    }

    public ProfileInfo getProfileInfo() {
        return mProfileInfo;
    }

    public void setProfileInfo(ProfileInfo profileInfo) {
        mProfileInfo = profileInfo;
    }


}
