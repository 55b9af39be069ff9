package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Wait;
import com.elvalio.standin.SipSwitchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the manifest opens (created, started, resumed) without an exception, given
 * the extras its code reads. The top-up confirmation is left out: it is the second step of the
 * top-up flow and shows the top-up server's answers that the first step left in the Connector.
 * The support chat is opened by SupportChatTest against its stand-in, whose address the SDK
 * reads once.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryActivityOpensTest {

    @Test
    public void everyManifestActivityOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the access-number screen lists what provisioning gives: the switch's access numbers
        SipSwitchServer sipSwitch = new SipSwitchServer(0);
        sipSwitch.setAccessNumbers(List.of("18005550100;Austin;Texas;USA;1"));
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + sipSwitch.getPort());
        Intent service = new Intent(app, DialerService.class);
        ServiceController<DialerService> controller = Robolectric.buildService(DialerService.class, service).create();
        DialerService dialer = controller.get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service.getComponent(), dialer.onBind(service));
        Wait.waitFor(() -> !SIPProvider.getStunInfo().rawAccessNumber.isEmpty());
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (info.name.endsWith(".ConfirmTopUpActivity") || info.name.endsWith(".ReveChatActivity")
                    || info.name.startsWith("com.paypal.")) continue; // the PayPal SDK's own screens need its service
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("keyNumber", "8801711000000").putExtra("contactId", "1")
                    .putExtra("CONTACT_NUMBER", "8801711000000").putExtra("CONTACT_NAME", "Ann");
            try {
                ActivityController<? extends Activity> screen =
                        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).create();
                // as on Android, a screen that finishes in onCreate is not started
                if (!screen.get().isFinishing()) screen.start().postCreate(null).resume().visible();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failed.add(info.name + ": " + trace.toString().split("\n\tat org.robolectric")[0]);
            }
        }
        controller.destroy();
        sipSwitch.close();
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
