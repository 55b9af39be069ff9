package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.language.LanguageManager;
import com.elvalio.itelmobiledialer.language.Languages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import static com.elvalio.StartApp.byText;

/** The video quality and language picked in settings are stored and read back by their readers, and so is the boot start switch. */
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

    @Test
    public void aStoredRussianLanguageIsReadBackAsRussian() {
        PreferenceDataManager.quickPut("language", Languages.RUSSIAN);
        assertEquals("Русский", new SettingsViewModel().getLanguage().getValue());
    }

    @Test
    public void onlyWithTheBootStartSwitchOnDoesBootStartTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        byText(settings.getWindow().getDecorView(), "Start when the phone starts").performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(SplashScreenActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
