package com.elvalio.itelmobiledialer.processor;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import com.elvalio.itelmobiledialer.signalling.newMessaging.MessagingTest;
import com.elvalio.standin.SipPeer;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Block list, directory search and privacy: the app's packets to the SIP switch stand-in and its answers. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPacketsTest {
    private SipSwitchServer server;
    private DialerService service;

    @Before
    public void logIn() throws Exception {
        MessagingTest.freshSingletons();
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        server.setDirectory(() -> Map.of("200", "Bob Builder", "300", "Carol"));
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
        UserDataManager.setUserName("alice");
        UserDataManager.setUserPassword("secret");
        service = Robolectric.buildService(DialerService.class).create().get();
        waitFor(() -> server.isRegistered("alice"));
    }

    @After
    public void stop() throws Exception {
        service.onDestroy();
        server.close();
    }

    @Test
    public void aBlockedPeerIsHeldByTheSwitchAndItsMessagesDoNotReachTheUser() throws Exception {
        ContactBlockHelper.getAccess().block("bob");
        waitFor(() -> server.getBlocked("alice").contains("bob") && BlockRepo.get().isBlockedContact("bob"));
        try (SipPeer bob = new SipPeer("bob", "", server.getPort())) {
            String id = bob.message("alice", "hi");
            waitFor(() -> bob.take("SIP/2.0 403", id) != null);
        }

        BlockRepo.get().deleteBlockContact("bob");
        ContactBlockHelper.getAccess().fetchBlockedContact();
        waitFor(() -> BlockRepo.get().isBlockedContact("bob"));

        ContactBlockHelper.getAccess().unblock("bob");
        waitFor(() -> server.getBlocked("alice").isEmpty() && !BlockRepo.get().isBlockedContact("bob"));
    }

    @Test
    public void twoContactsBlockedInQuickSuccessionAreBothBlocked() throws Exception {
        ContactBlockHelper.getAccess().sendBlockContactRequest("bob");
        ContactBlockHelper.getAccess().sendBlockContactRequest("carol");
        waitFor(() -> server.getBlocked("alice").contains("bob") && server.getBlocked("alice").contains("carol")
                && BlockRepo.get().isBlockedContact("bob") && BlockRepo.get().isBlockedContact("carol"));
    }

    @Test
    public void aSubscriberTheSwitchNotifiesBecomesAnAppContact() throws Exception {
        server.addUser("200", "pw");
        SIPProvider.getSipProvider(null, SIPProvider.getConfiguaration()).subscription("200;999", 0);
        waitFor(() -> SubscriberRepo.get().isSubscriber("200"));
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
        waitFor(() -> SubscriberRepo.get().isSubscriber("8801711000002"));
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
        waitFor(() -> "0:-1".equals(server.getPrivacy("alice", 0xA6)));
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
        waitFor(() -> !done.isEmpty());
        local.unregisterReceiver(receiver);
        return found;
    }
}
