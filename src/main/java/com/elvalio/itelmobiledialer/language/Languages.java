/*
 * Maps the three language codes, 0 to 2, to display names, locale codes and country ISO codes,
 * with fallbacks for unknown codes, and keeps the chosen code in preferences under the key
 * "language". Reads go through CommonPreference and writes through PreferenceDataManager.
 * setLanguage saves the code and pushes its name into one shared LiveData, which
 * getLiveCurrentSelectedLanguage refreshes from preferences before returning it.
 */
package com.elvalio.itelmobiledialer.language;

import androidx.lifecycle.MutableLiveData;

import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

import java.util.HashMap;


public class Languages {
    public static final int ENGLISH = 0;
    public static final int RUSSIAN = 1;
    public static final int AZERBIZAN = 2;
    private static final HashMap<Integer, String> valueToString = new HashMap<>(3);
    private static final HashMap<Integer, String> valueToLocale = new HashMap<>(3);
    private static final HashMap<Integer, String> valueToCountryISO = new HashMap<>(3);
    /**
     * One shared instance, so every observer sees updates from both setLanguage and
     * getLiveCurrentSelectedLanguage.
     */
    private static MutableLiveData<String> languageLiveData = new MutableLiveData<>();

    static {
        valueToString.put(ENGLISH, "English");
        valueToString.put(RUSSIAN, "Русский");
        valueToString.put(AZERBIZAN, "Azərbaycan");

        valueToLocale.put(ENGLISH, "en");
        valueToLocale.put(RUSSIAN, "ru");
        valueToLocale.put(AZERBIZAN, "az");

        valueToCountryISO.put(ENGLISH, "US");
        valueToCountryISO.put(RUSSIAN, "RU");
        valueToCountryISO.put(AZERBIZAN, "AZ");
    }

    /**
     * Unknown codes, such as -1, fall back to "en".
     */
    public static String getLocaleByValue(int value) {
        if (valueToLocale.containsKey(value)) {
            return valueToLocale.get(value);
        } else {
            return "en";
        }
    }

    public static String getLanguageNameByPosition(int value) {
        if (valueToString.containsKey(value)) {
            return valueToString.get(value);
        } else {
            return "";
        }
    }

    /**
     * Array order matches the code values, so the stored code is used directly as an index; for
     * example, 1 gives the Russian name.
     */
    public static String[] getLanguages() {
        return new String[]{valueToString.get(ENGLISH), valueToString.get(RUSSIAN), valueToString.get(AZERBIZAN)};
    }

    public static String getCurrentSelectedLanguage() {

        try {
            // A stored code outside 0..2, such as -1, throws ArrayIndexOutOfBoundsException, which
            // is caught below to return "English".
            return getLanguages()[CommonPreference.quickGet("language", 0)];

        } catch (Exception e) {
            return "English";
        }

    }

    public static MutableLiveData<String> getLiveCurrentSelectedLanguage() {
        String lang;
        try {

            lang = getLanguages()[CommonPreference.quickGet("language", 0)];

        } catch (Exception e) {
            lang =  "English";
        }

        // setValue must run on the main thread, and it notifies current observers even when the
        // name is unchanged.
        languageLiveData.setValue(lang);
        return languageLiveData;
    }

    public static void setLanguage(int position) {
        // The position is saved before indexing, so a position outside 0..2 is still stored even
        // though the next line then throws.
        PreferenceDataManager.quickPut("language", position);
        languageLiveData.setValue(getLanguages()[position]);
    }

    /**
     * Unknown codes fall back to "US", which pairs with the "en" fallback of getLocaleByValue.
     */
    public static String getCountryISOByValue(int value) {
        if (valueToCountryISO.containsKey(value)) {
            return valueToCountryISO.get(value);
        } else {
            return "US";
        }
    }


}
