package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user's own data (credentials, profile, balance, presence), kept in the
 * "UserDataPreference" file. register must run before any get or set.
 */
public class UserDataManager {

    private static final String USER_NAME = "user_name";
    private static final String USER_PASSWORD = "user_password";
    private static final String TEMP_PASSWORD = "temp_password";
    private static final String USER_PHONE_NO = "user_phone_no";
    private static final String USER_COUNTRY_CODE = "user_country_code";
    private static final String FULL_NAME = "full_name";
    private static final String EMAIL = "email";
    private static final String DESIGNATION = "designation";
    private static final String OFFICE_NAME = "office_name";
    private static final String PRESENCE_NOTE = "presence_note";
    private static final String PRESENCE_STATUS = "presence_status";
    private static final String BALANCE = "balance";
    private static final String DID = "did";
    private static final String NID = "nid";
    private static final String NID_IMAGE_PATH = "nid_image_path";
    private static final String REFERRAL_ID = "referral_id";
    private static final String REFERRAL_SENDER = "referral_sender";
    private static final String SALAM_NUMBER = "salam_number";
    private static final String SALAM_NUMBER_ACTIVATED = "salam_number_activated";
    private static final String SALAM_NUMBER_REQUEST_CODE = "salam_number_request_code";
    private static final String ERROR_DESCRIPTION = "error_description";
    private static final String TIME_ADJUSTMENT = "time_adjustment";
    private static final String LAST_CONTACT_SYNC_TIME = "last_contact_sync_time";
    private static final String IS_READY_TO_SEND_SUBSCRIBE = "is_ready_to_send_subscribe";
    private static final String COMPLETED_PROFILE_INFO_UPDATE = "completed_profile_info_update";
    private static final String CHAT_BACKUP_LAST_ERROR = "chat_backup_last_error";

    private static SharedPreferences preference;
    /**
     * PreferenceDataManager's file, which holds the country code for sign-up and the call receiver.
     */
    private static SharedPreferences dialerPreference;

    public static void register(Context context) {
        preference = context.getSharedPreferences("UserDataPreference", Context.MODE_PRIVATE);
        dialerPreference = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
    }

    private static String get(String key, String defaultValue) {
        String value = preference.getString(SharedPrefEncrypt.getEncodedKey(key), null);
        return value == null ? defaultValue : SharedPrefEncrypt.getDecodedValue(value);
    }

    private static void put(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key),
                SharedPrefEncrypt.getEncodedValue(value == null ? "" : value)).apply();
    }

    private static boolean get(String key, boolean defaultValue) {
        return preference.getBoolean(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    private static void put(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    private static long get(String key, long defaultValue) {
        return preference.getLong(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
    }

    private static void put(String key, long value) {
        preference.edit().putLong(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    /**
     * True once a user name and a password are stored, i.e. the user has signed up or logged in.
     */
    public static boolean isReadyForUse() {
        return !TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getUserPassword());
    }

    public static String getUserName() { return get(USER_NAME, ""); }
    public static void setUserName(String userName) { put(USER_NAME, userName); }

    public static String getUserPassword() { return get(USER_PASSWORD, ""); }
    public static void setUserPassword(String password) { put(USER_PASSWORD, password); }

    /**
     * The password typed on the login screen, kept apart until the server accepts it.
     */
    public static String getTempPassword() { return get(TEMP_PASSWORD, ""); }
    public static void setTempPassword(String password) { put(TEMP_PASSWORD, password); }

    public static String getUserPhoneNo() { return get(USER_PHONE_NO, ""); }
    public static void setUserPhoneNo(String phoneNo) { put(USER_PHONE_NO, phoneNo); }

    /**
     * The dialing code of the user's country (e.g. 880), 0 when unknown. It lives in
     * PreferenceDataManager's file under "user_country_code", where sign-up and the call receiver keep it.
     */
    public static int getUserCountryCode() {
        String code = dialerPreference.getString(SharedPrefEncrypt.getEncodedKey(USER_COUNTRY_CODE), "");
        code = SharedPrefEncrypt.getDecodedValue(code);
        try {
            return TextUtils.isEmpty(code) ? 0 : Integer.parseInt(code.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setUserCountryCode(String countryCode) {
        dialerPreference.edit().putString(SharedPrefEncrypt.getEncodedKey(USER_COUNTRY_CODE),
                SharedPrefEncrypt.getEncodedValue(countryCode == null ? "" : countryCode)).apply();
    }

    public static String getFullName() { return get(FULL_NAME, ""); }
    public static void setFullName(String fullName) { put(FULL_NAME, fullName); }

    public static String getEmail() { return get(EMAIL, ""); }
    public static void setEmail(String email) { put(EMAIL, email); }

    public static String getDesignation() { return get(DESIGNATION, ""); }
    public static void setDesignation(String designation) { put(DESIGNATION, designation); }

    public static String getOfficeName() { return get(OFFICE_NAME, ""); }
    public static void setOfficeName(String officeName) { put(OFFICE_NAME, officeName); }

    public static String getPresenceNote() { return get(PRESENCE_NOTE, ""); }
    public static void setPresenceNote(String presenceNote) { put(PRESENCE_NOTE, presenceNote); }

    public static String getPresenceStatus() { return get(PRESENCE_STATUS, ""); }
    public static void setPresenceStatus(String presenceStatus) { put(PRESENCE_STATUS, presenceStatus); }

    public static String getBalance() { return get(BALANCE, "0"); }
    public static void setBalance(String balance) { put(BALANCE, balance); }

    public static String getDID() { return get(DID, ""); }
    public static void setDID(String did) { put(DID, did); }

    public static String getNid() { return get(NID, ""); }
    public static void setNid(String nid) { put(NID, nid); }

    public static String getNidImagePath() { return get(NID_IMAGE_PATH, ""); }
    public static void setNidImagePath(String path) { put(NID_IMAGE_PATH, path); }

    public static String getReferralId() { return get(REFERRAL_ID, ""); }
    public static void setReferralId(String referralId) { put(REFERRAL_ID, referralId); }

    public static String getReferralSender() { return get(REFERRAL_SENDER, ""); }
    public static void setReferralSender(String sender) { put(REFERRAL_SENDER, sender); }

    public static String getSalamNumber() { return get(SALAM_NUMBER, ""); }
    public static void setSalamNumber(String number) { put(SALAM_NUMBER, number); }

    public static boolean getSalamNumberActivated() { return get(SALAM_NUMBER_ACTIVATED, false); }
    public static void setSalamNumberActivated(boolean activated) { put(SALAM_NUMBER_ACTIVATED, activated); }

    public static String getRequestCodeForSalamNumber() { return get(SALAM_NUMBER_REQUEST_CODE, ""); }
    public static void setRequestCodeForSalamNumber(String code) { put(SALAM_NUMBER_REQUEST_CODE, code); }

    public static String getErrorDescription() { return get(ERROR_DESCRIPTION, ""); }
    public static void setErrorDescription(String description) { put(ERROR_DESCRIPTION, description); }

    /**
     * Network time minus device time, in milliseconds.
     */
    public static long getTimeAdjustment() { return get(TIME_ADJUSTMENT, 0L); }
    public static void setTimeAdjustment(long adjustment) { put(TIME_ADJUSTMENT, adjustment); }

    public static long getLastContactSyncTime() { return get(LAST_CONTACT_SYNC_TIME, 0L); }
    public static void setLastContactSyncTime(long time) { put(LAST_CONTACT_SYNC_TIME, time); }

    public static boolean getIsReadyToSendSubscribe() { return get(IS_READY_TO_SEND_SUBSCRIBE, false); }
    public static void setIsReadyToSendSubscribe(boolean ready) { put(IS_READY_TO_SEND_SUBSCRIBE, ready); }

    public static boolean isProfileInfoUpdateCompleted() { return get(COMPLETED_PROFILE_INFO_UPDATE, false); }
    public static void setCompletedProfileInfoUpdate() { put(COMPLETED_PROFILE_INFO_UPDATE, true); }

    public static String getChatBackupLastError() { return get(CHAT_BACKUP_LAST_ERROR, ""); }
    public static void setChatBackupLastError(String error) { put(CHAT_BACKUP_LAST_ERROR, error); }

    /**
     * Path of the user's own profile picture file (it may not exist yet).
     */
    public static String getProfilePicturePath() {
        return ProfilePictureDataProvider.getOwnProfilePicturePath();
    }
}
