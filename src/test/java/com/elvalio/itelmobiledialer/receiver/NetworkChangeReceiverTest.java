package com.elvalio.itelmobiledialer.receiver;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.pushhelper.PushStickyService;
import com.elvalio.itelmobiledialer.service.DialerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** The running dialer service hears the system's network change and passes it on as the app's signal; it starts the push keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private ServiceController<DialerService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    @Test
    public void aNetworkChangeReachesTheDashboardListenersAndPushKeepAliveIsStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        service = Robolectric.buildService(DialerService.class).create();
        boolean[] heard = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] |= intent.hasExtra("TYPE_NETWORK_STATE_CHANGED");
            }
        }, new IntentFilter(SimpleBroadcaster.DASHBOARD_INTENT));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard[0]);

        boolean pushStarted = false;
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; )
            pushStarted |= started.getComponent() != null && started.getComponent().getClassName().equals(PushStickyService.class.getName());
        assertTrue(pushStarted);
    }
}
