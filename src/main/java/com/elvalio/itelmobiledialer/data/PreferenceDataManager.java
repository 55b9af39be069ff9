/*
 * Static wrapper over the private "DialerPreference" SharedPreferences file, which register must
 * set up before any other method runs, since preference starts null. Every key passes through
 * SharedPrefEncrypt.getEncodedKey; only String values are encoded on write and decoded on read,
 * while other types are stored raw. The quickPut methods write with apply, which is asynchronous,
 * and the forcePut methods use commit, which is synchronous. Dashboard and account-view types are
 * stored as strings, and a sentinel default string means "unset" and is read back as null.
 */
package com.elvalio.itelmobiledialer.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;

public class PreferenceDataManager {

   private static final String IS_READY_TO_CREATE_DB = "isReadyToCreateDB";
   private static final String DASHBOARD_TYPE_KEY = "DASHBOARD_TYPE_KEY";
   private static final String DASHBOARD_TYPE_DEFAULT = "DASHBOARD_TYPE_DEFAULT";

   private static final String ACCOUNT_VIEW_TYPE_KEY = "ACCOUNT_VIEW_TYPE_KEY";
   private static final String ACCOUNT_VIEW_TYPE_DEFAULT = "ACCOUNT_VIEW_TYPE_DEFAULT";

   private static final String ACCOUNT_TYPE_MINI = "ACCOUNT_TYPE_MINI";
   private static final String ACCOUNT_TYPE_MAXI = "ACCOUNT_TYPE_MAXI";


   private static SharedPreferences preference = null;

   public static void register(Context context) {
      preference = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
   }

   public static void quickPut(String key, String value) {
      // apply updates memory at once and writes to disk in the background without reporting
      // failure.
      preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key), SharedPrefEncrypt.getEncodedValue(value)).apply();
   }

   @SuppressLint("ApplySharedPref")
   public static void forcePut(String key, String value) {
      // commit blocks until the value is written to disk, so the caller knows it is persisted once
      // this returns.
      preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key), SharedPrefEncrypt.getEncodedValue(value)).commit();
   }

   public static void quickPut(String key, boolean value) {
      preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
   }

   @SuppressLint("ApplySharedPref")
   public static void forcePut(String key, boolean value) {
      preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).commit();
   }

   public static void quickPut(String key, int value) {
      preference.edit().putInt(SharedPrefEncrypt.getEncodedKey(key), value).apply();
   }

   public static void quickPut(String key, long value) {
      preference.edit().putLong(SharedPrefEncrypt.getEncodedKey(key), value).apply();
   }

   public  static void quickPut(String key, float value) {
      preference.edit().putFloat(SharedPrefEncrypt.getEncodedKey(key), value).apply();
   }

   /**
    * A key must be read with the same type it was written with, or SharedPreferences throws
    * ClassCastException.
    */
   public static boolean quickGet(String key, boolean defaultValue) {
      return preference.getBoolean(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
   }

   public static String quickGet(String key, String defaultValue) {
      String value = preference.getString(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
      // Decoding is skipped when nothing is stored, because getString then returns defaultValue
      // unchanged. A stored sentinel is kept in encoded form, so it differs from defaultValue and
      // is decoded back to the sentinel text.
      return (value == null || value.equals(defaultValue)) ? defaultValue : SharedPrefEncrypt.getDecodedValue(value);
   }

   public static int quickGet(String key, int defaultValue) {
      return preference.getInt(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
   }

   public static float quickGet(String key, float defaultValue){
      return preference.getFloat(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
   }

   public static long quickGet(String key, long defaultValue) {
      return preference.getLong(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
   }

   public static void quickRemove(String key) {
      preference.edit().remove(SharedPrefEncrypt.getEncodedKey(key)).apply();
   }


   public static boolean isReadyToCreateDB() {
      return quickGet(IS_READY_TO_CREATE_DB, false);
   }

   @SuppressLint("ApplySharedPref")
   public static void setIsReadyToCreateDB() {
      // This is written with commit, so the flag is on disk before the method returns.
      forcePut(IS_READY_TO_CREATE_DB, true);
   }


   public static DashboardType getDashboardType() {
      // An absent key and a reset both come back as DASHBOARD_TYPE_DEFAULT, and either case
      // returns null.
      String dashboardName = quickGet(DASHBOARD_TYPE_KEY, DASHBOARD_TYPE_DEFAULT);
      if (dashboardName == null)
         return null;
      if (dashboardName.equals(DASHBOARD_TYPE_DEFAULT))
         return null;
      return DashboardProvider.getDashboardTypeByName(dashboardName);
   }

   public static void setDashboardType(DashboardType dashboardType) {
      quickPut(DASHBOARD_TYPE_KEY, DashboardProvider.getDashboardName(dashboardType));
   }

   public static void resetDashboardType() {
      // Writing the sentinel instead of removing the key makes the getter return null, the same as
      // when nothing was ever set.
      quickPut(DASHBOARD_TYPE_KEY, DASHBOARD_TYPE_DEFAULT);
   }


   public static AccountViewType getAccountViewType() {
      String accountViewName = quickGet(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_VIEW_TYPE_DEFAULT);
      if (accountViewName == null)
         return null;
      if (accountViewName.equals(ACCOUNT_VIEW_TYPE_DEFAULT))
         return null;
      if (accountViewName.equals(ACCOUNT_TYPE_MINI))
         return AccountViewType.MINI;
      if (accountViewName.equals(ACCOUNT_TYPE_MAXI))
         return AccountViewType.MAXI;
      // A stored name other than the two known ones also returns null.
      return null;
   }

   public static void setAccountViewType(AccountViewType accountViewType) {
      // Null or any other value writes nothing, so the previously stored type stays in place.
      if (accountViewType == AccountViewType.MINI)
         quickPut(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_TYPE_MINI);
      else if (accountViewType == AccountViewType.MAXI)
         quickPut(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_TYPE_MAXI);
   }

   public static void resetAccountViewType() {
      quickPut(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_VIEW_TYPE_DEFAULT);
   }

}
