package com.elvalio.itelmobiledialer.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.util.I;

import java.util.Locale;

public class LanguageManager {

    public static void initialize(Context ctx) {

        // language = -1 means no language has been saved yet (first run),
        // so pick one from the device locale and save it
        int language = PreferenceDataManager.quickGet("language", -1);

        // A locale other than en, ru or az leaves -1. That value is still saved, so detection runs
        // again on the next start and no locale is applied.
        if (language == -1) {
            Locale l = ctx.getResources().getConfiguration().locale;
            if (l.getLanguage().equals("en")) {
                language = Languages.ENGLISH;
            } else if (l.getLanguage().equals("ru")) {
                language = Languages.RUSSIAN;
            } else if (l.getLanguage().equals("az")) {
                language = Languages.AZERBIZAN;
            }
            PreferenceDataManager.quickPut("language", language);
        }

        I.log(language);

        if (language != -1) {
            String localStr = Languages.getLocaleByValue(language);
            String countryISO = Languages.getCountryISOByValue(language);
            I.log(localStr);

            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            DisplayMetrics disp = res.getDisplayMetrics();

            // For example, value 1 gives Locale("ru", "RU").
            Locale locale = new Locale(localStr, countryISO);
            Locale.setDefault(locale);

            // Configuration.setLocale was added in API 17; older versions set the field directly.
            if (Build.VERSION.SDK_INT > 16) {
                conf.setLocale(locale);
            } else {
                conf.locale = locale;
            }
            // This applies the locale to the resources of the given context.
            res.updateConfiguration(conf, disp);
        }
    }
}
