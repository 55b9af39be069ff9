/*
 * Applies the app language to the shared Resources by choosing an index into the parallel
 * LanguageISO and CountryISO arrays and setting a Locale built from both entries. The index is
 * resolved once per process. It comes from the stored preference or, failing that, from the first
 * array entry matching the handset language, which is then stored.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.material.R;

import java.util.Locale;

public class LanguageManager {

	private static int currentIsoIndex = -1;

	private static TaggedLogger logger = new TaggedLogger("LanguageManager");

	public static void initLanguage() {
		try {

			// currentIsoIndex stays set after the first call, so later calls skip the lookup and
			// only reapply the locale.
			if (currentIsoIndex == -1) {
				currentIsoIndex = PreferenceDataManager.quickGet(
						"LANGUAGE_ISO_POSITION",
						-1);
				logger.log("isoIndex = " + currentIsoIndex);
				if (currentIsoIndex == -1) {

					String handsetLanguageISO = AppContext
							.getAccess()
							.getContext()
							.getResources()
							.getConfiguration().locale.getLanguage();

					logger.log("handsetLanguageISO = "
							+ handsetLanguageISO);

					String[] languageISO = AppContext
							.getAccess()
							.getContext()
							.getResources()
							.getStringArray(R.array.LanguageISO);

					for (int i = 0; i < languageISO.length; i++) {
						logger.log("i = " + i + " languageISO[i] = "
								+ languageISO[i] + " vs handsetLanguageISO = "
								+ handsetLanguageISO);
						if (languageISO[i]
								.equalsIgnoreCase(handsetLanguageISO)) {
							currentIsoIndex = i;
							PreferenceDataManager.quickPut(
									"LANGUAGE_ISO_POSITION",
									i);
							break;
						}

					}

				}

				// With no stored or matching language, index 2 is used but not stored, so the
				// handset match is tried again in the next process.
				if (currentIsoIndex == -1) {
					logger.log("isoIndex is -1");
					currentIsoIndex = 2;
				}
			}

			Resources res = AppContext.getAccess().getContext().getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();

			conf.locale = new Locale(AppContext.getAccess().getContext()
					.getResources()
					.getStringArray(R.array.LanguageISO)[currentIsoIndex],
					AppContext.getAccess().getContext().getResources()
							.getStringArray(R.array.CountryISO)[currentIsoIndex]);

			res.updateConfiguration(conf, dm);

		} catch (Exception e) {
			// Any failure, including a stored index outside the arrays, is logged before
			// updateConfiguration runs, so the configuration is left as it was.
			logger.error(e);
			e.printStackTrace();
		}
	}
}
