package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

/**
 * The app started from its launcher: the Application of the manifest runs its onCreate, and the
 * launcher screen leads to the entrance screen without stored credentials, to the dashboard with
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private String nextScreenAfterLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("com.elvalio.itelmobiledialer.util.ReveSaaSApplication", app.getClass().getSuperclass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher screen opened nothing", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutStoredCredentialsTheEntranceScreenOpens() throws Exception {
        assertEquals("com.elvalio.itelmobiledialer.login.EntranceMethodSelectionActivity", nextScreenAfterLauncher());
    }

    @Test
    public void withStoredCredentialsTheConfiguredDashboardOpens() throws Exception {
        UserDataManager.setUserName("8801711000000");
        UserDataManager.setUserPassword("secret");
        assertEquals(DashboardProvider.getDashboardClass().getName(), nextScreenAfterLauncher());
    }
}
