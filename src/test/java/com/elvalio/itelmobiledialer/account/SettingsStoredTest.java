package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;

import com.elvalio.itelmobiledialer.language.LanguageManager;
import com.elvalio.itelmobiledialer.language.Languages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** J15: the video quality and language picked in settings are stored and read back by their readers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoredTest {
    @Test
    public void videoQualityAndLanguageAreReadBack() {
        VideoQuality.save(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Low", new SettingsViewModel().getVideoQuality().getValue());
        assertEquals(100, VideoQuality.get().getBitRate());
        assertEquals(10, VideoQuality.get().getFps());

        Languages.setLanguage(Languages.ENGLISH);
        LanguageManager.initialize(RuntimeEnvironment.getApplication());
        assertEquals("English", new SettingsViewModel().getLanguage().getValue());
        assertEquals(new Locale("en", "US"), RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
    }
}
