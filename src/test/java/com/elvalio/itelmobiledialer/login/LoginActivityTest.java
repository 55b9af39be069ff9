package com.elvalio.itelmobiledialer.login;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MessagingTest;
import com.elvalio.itelmobiledialer.signup.FirebaseVerifyAsyncTask;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.material.R;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;


/** The login screen registers at the switch with the typed credentials through DialerService, which the launcher started. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SipSwitchServer server;
    private ServiceController<DialerService> service;

    @Before
    public void setUp() throws Exception {
        server = new SipSwitchServer(0);
        server.addUser("8801711000001", "secret1");
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        server.close();
        System.clearProperty("elvalio.switch_address");
    }

    /** Types the credentials, clicks login and waits for the next screen (null when the login fails). */
    private Intent login(Activity activity, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("8801711000001");
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.bLogin).performClick();
        Intent[] next = new Intent[1];
        waitWithClock("the login's answer", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                || activity.findViewById(R.id.bLogin).isEnabled());
        return next[0];
    }

    @Test
    public void theRightPasswordRegistersAndOpensTheProfileStep() throws Exception {
        // the launcher starts the dialer service, which Android then creates, and opens the entrance screen
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(EntranceMethodSelectionActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent started;
        do started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !new Intent(RuntimeEnvironment.getApplication(), DialerService.class).filterEquals(started));
        assertNotNull("the launcher started no DialerService", started);
        service = Robolectric.buildService(DialerService.class, started).create();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(login(activity, "wrong1"));
        assertTrue("the failure re-enables the login button", activity.findViewById(R.id.bLogin).isEnabled());

        Intent next = login(activity, "secret1");
        assertEquals("com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivity", next.getComponent().getClassName());
        assertTrue(server.isRegistered("8801711000001"));
        assertEquals("secret1", UserDataManager.getUserPassword());
    }

    /** A switch that challenges each REGISTER with a fresh nonce: the wrong password is reported, not retried without end. */
    @Test
    public void aWrongPasswordFailsWhereEachChallengeHasAFreshNonce() throws Exception {
        MessagingTest.freshSingletons();
        try (DatagramSocket challenger = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread answers = new Thread(() -> {
                byte[] buf = new byte[65535];
                for (int n = 0; !challenger.isClosed(); ) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        challenger.receive(p);
                        String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                        if (!msg.startsWith("REGISTER")) continue;
                        StringBuilder r = new StringBuilder("SIP/2.0 401 Unauthorized\r\n");
                        for (String h : new String[]{"Via", "From", "To", "Call-ID", "CSeq"})
                            r.append(h).append(": ").append(SipSwitchServer.header(msg, h)).append("\r\n");
                        r.append("WWW-Authenticate: Digest realm=\"itelswitch\", nonce=\"n").append(++n).append("\", algorithm=MD5\r\nContent-Length: 0\r\n\r\n");
                        byte[] b = r.toString().getBytes(StandardCharsets.UTF_8);
                        challenger.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                    } catch (Exception e) {
                        // closed at the end of the test
                    }
                }
            });
            answers.start();
            System.setProperty("elvalio.switch_address", "127.0.0.1:" + challenger.getLocalPort());
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.getStartupPermissions(RuntimeEnvironment.getApplication()));
            service = Robolectric.buildService(DialerService.class, new Intent(RuntimeEnvironment.getApplication(), DialerService.class)).create();
            Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertNull(login(activity, "wrong1"));
            assertTrue("the failure re-enables the login button", activity.findViewById(R.id.bLogin).isEnabled());
        }
    }

    /** The sign-up screen of a phone whose SIM is from that country. */
    private SignUpActivity signUpIn(String simCountry) {
        Intent dialer = new Intent(RuntimeEnvironment.getApplication(), DialerService.class);
        service = Robolectric.buildService(DialerService.class, dialer).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(dialer.getComponent(), service.get().onBind(dialer));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        return Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    @Test
    public void aPhoneInAnguillaSignsUpUnderItsNorthAmericanCode() {
        Activity signUp = signUpIn("ai");
        assertEquals("+1264", ((TextView) signUp.findViewById(R.id.signup_country_code)).getText().toString());
    }

    @Test
    public void aLocalNumberThatBeginsWithTheCountryCodeDigitsSignsUpWhole() {
        SignUpActivity signUp = signUpIn("in");
        ((EditText) signUp.findViewById(R.id.signup_phone_number)).setText("9123456789");
        ((android.widget.CheckBox) signUp.findViewById(R.id.checkBox)).setChecked(true);
        signUp.sendPassword(null);
        assertEquals("919123456789", UserDataManager.getUserName());
    }

    @Test
    public void aPhoneCheckThatGetsNoAnswerSaysTheSignUpFailed() throws Exception {
        SignUpActivity signUp = signUpIn("bd");
        String billing = DialerService.BILLING_URL;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            DialerService.BILLING_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            new FirebaseVerifyAsyncTask(signUp, "token", "+8801711000001", "uid", signUp, signUp).execute();
            waitWithClock("the failure shown", () -> signUp.getString(R.string.signup_attempt_failed_plz_try_later).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            DialerService.BILLING_URL = billing;
        }
    }
}
