package com.elvalio.itelmobiledialer.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.account.AccountPrivacyActivity;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.PrivacyStates;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchConstants;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.standin.PhoneBookProvider;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Block list, directory search and privacy: the app's packets to the SIP switch stand-in and its answers. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPacketsTest {
    private SipSwitchServer server;
    private DialerService service;

    @Before
    public void logIn() throws Exception {
        // LocalBroadcastManager keeps the first test's application (and its looper) in a static
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        server.setDirectory(() -> Map.of("200", "Bob Builder", "300", "Carol"));
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
        UserDataManager.setUserName("alice");
        UserDataManager.setUserPassword("secret");
        service = Robolectric.buildService(DialerService.class).create().get();
        await(() -> server.isRegistered("alice"));
    }

    @After
    public void stop() throws Exception {
        service.onDestroy();
        server.close();
        // the provider is one per process and keeps the listeners of this test's service
        java.lang.reflect.Field provider = SIPProvider.class.getDeclaredField("instance");
        provider.setAccessible(true);
        provider.set(null, null);
    }

    @Test
    public void aBlockedPeerIsHeldByTheSwitchAndItsMessagesDoNotReachTheUser() throws Exception {
        ContactBlockHelper.getAccess().block("bob");
        await(() -> server.getBlocked("alice").contains("bob") && BlockRepo.get().isBlockedContact("bob"));
        assertTrue(sendAs("bob", "MESSAGE").startsWith("SIP/2.0 403"));

        BlockRepo.get().deleteBlockContact("bob");
        ContactBlockHelper.getAccess().fetchBlockedContact();
        await(() -> BlockRepo.get().isBlockedContact("bob"));

        ContactBlockHelper.getAccess().unblock("bob");
        await(() -> server.getBlocked("alice").isEmpty() && !BlockRepo.get().isBlockedContact("bob"));
    }

    @Test
    public void aSubscriberTheSwitchNotifiesBecomesAnAppContact() throws Exception {
        server.addUser("200", "pw");
        SIPProvider.getSipProvider(null, SIPProvider.getConfiguaration()).subscription("200;999", 0);
        await(() -> SubscriberRepo.get().isSubscriber("200"));
        assertFalse(SubscriberRepo.get().isSubscriber("999"));
    }

    @Test
    public void aPhoneBookContactTheSwitchKnowsBecomesAnAppContactOncePresenceIsPublished() throws Exception {
        server.addUser("8801711000002", "pw");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        PhoneBookProvider book = Robolectric.buildContentProvider(PhoneBookProvider.class).create(info).get();
        book.add("Bob Karim", "8801711000002");
        book.add("Carol Das", "8801711000003");
        UserDataManager.setIsReadyToSendSubscribe(true);
        SIPProvider.getSipProvider(null, SIPProvider.getConfiguaration()).publish("open", "");
        await(() -> SubscriberRepo.get().isSubscriber("8801711000002"));
        assertFalse(SubscriberRepo.get().isSubscriber("8801711000003"));
    }

    @Test
    public void aDirectorySearchIsAnsweredFromTheSubscribers() throws Exception {
        assertEquals(List.of("200 Bob Builder"), search("bob"));
        assertEquals(List.of(), search("zed"));
    }

    @Test
    public void aPrivacyChoiceReachesTheSwitch() throws Exception {
        AccountPrivacyActivity screen = Robolectric.buildActivity(AccountPrivacyActivity.class).setup().get();
        assertEquals("Account and privacy", screen.getTitle().toString());
        android.view.ViewGroup scroll = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup rows = (android.view.ViewGroup) scroll.getChildAt(0);
        RadioGroup picture = (RadioGroup) rows.getChildAt(1), status = (RadioGroup) rows.getChildAt(3);
        ((RadioButton) picture.getChildAt(PrivacyStates.NoBody.ordinal())).performClick();
        await(() -> "0:-1".equals(server.getPrivacy("alice", 0xA6)));
        ((RadioButton) status.getChildAt(PrivacyStates.MyContacts.ordinal())).performClick();
        assertEquals(PrivacyStates.NoBody, AccountPreference.getPrivacy(AccountPreference.Keys.PROFILE_PICTURE_PRIVACY));
        assertEquals(PrivacyStates.MyContacts, AccountPreference.getPrivacy(AccountPreference.Keys.STATUS_PRIVACY));
    }

    private List<String> search(String name) throws Exception {
        List<String> found = new ArrayList<>();
        List<Boolean> done = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<ContactEntry> result = intent.getParcelableArrayListExtra(DirectorySearchConstants.UPDATE_SEARCH_RESULT);
                found.clear();
                for (ContactEntry e : result) found.add(e.phoneNumber + " " + e.name);
                done.add(true);
            }
        };
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        local.registerReceiver(receiver, new IntentFilter(DirectorySearchConstants.DIRECTORY_SEARCH_INTENT_FILTER));
        local.sendBroadcast(new Intent("GET_CONTACT_SEARCH_LIST_ACTION").putExtra("CONTACT_SEARCH_QUERY_NAME", name));
        await(() -> !done.isEmpty());
        local.unregisterReceiver(receiver);
        return found;
    }

    /** Sends a request from the given peer to alice through the switch and returns the switch's answer. */
    private String sendAs(String peer, String method) throws Exception {
        String msg = method + " sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:9;branch=z9hG4bK7\r\nFrom: <sip:" + peer
                + "@127.0.0.1>;tag=1\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: b1\r\nCSeq: 1 " + method + "\r\nContent-Length: 2\r\n\r\nhi";
        try (DatagramSocket s = new DatagramSocket()) {
            s.setSoTimeout(5000);
            byte[] d = msg.getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), server.getPort()));
            DatagramPacket answer = new DatagramPacket(new byte[2000], 2000);
            s.receive(answer);
            return new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
