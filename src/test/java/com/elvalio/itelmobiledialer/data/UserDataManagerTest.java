package com.elvalio.itelmobiledialer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UserDataManager.register(context);
        CommonPreference.register(context);
    }

    @Test
    public void credentialsMakeTheUserReadyAndSurviveANewRegister() {
        assertFalse(UserDataManager.isReadyForUse());
        UserDataManager.setUserName("8801711000000");
        assertFalse(UserDataManager.isReadyForUse());
        UserDataManager.setUserPassword("secret");
        UserDataManager.register(context);
        assertTrue(UserDataManager.isReadyForUse());
        assertEquals("8801711000000", UserDataManager.getUserName());
        assertEquals("secret", UserDataManager.getUserPassword());
    }

    @Test
    public void countryCodeIsSharedWithTheDialerPreferenceKey() {
        UserDataManager.setUserCountryCode("880");
        assertEquals(880, UserDataManager.getUserCountryCode());
        // sign-up and the call receiver read the same value as "user_country_code"
        assertEquals("880", context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE)
                .getString("user_country_code", null));
    }

    @Test
    public void commonPreferenceReadsWhatTheDialerPreferenceHolds() {
        context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE).edit().putInt("language", 2).commit();
        assertEquals(2, CommonPreference.quickGet("language", 0));
        CommonPreference.quickPut("IS_GROUP_INFO_UPDATED", true);
        assertTrue(CommonPreference.quickGet("IS_GROUP_INFO_UPDATED", false));
    }
}
