package com.elvalio.itelmobiledialer.signalling.newMessaging;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnTimerRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupAdapter;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonReactionMessage;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.dashboard.HorseDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.SMSResendDialog;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.sms.SMSLogStatus;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.material.R;
import com.elvalio.standin.OperatorHttpApi;
import com.elvalio.standin.SipPeer;
import com.elvalio.standin.SipSwitchServer;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/**
 * The app (DialerService, registered as 1001) and a second subscriber (the SipPeer stand-in, 1002)
 * talk through the SIP switch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private SipSwitchServer server;
    private OperatorHttpApi billing;
    private SipPeer peer;
    private org.robolectric.android.controller.ServiceController<DialerService> service;

    /** The SIP provider, the processors, the databases and the local broadcasts are process singletons: each test starts them afresh. */
    public static void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{SIPProvider.class, IMMessageProcessor.class, SMSProvider.class, AppDatabase.class, SDKDatabase.class,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType() != c) continue;
                f.setAccessible(true);
                Object old = f.get(null);
                if (old instanceof SIPProvider) ((SIPProvider) old).stop(true);
                if (old instanceof IMMessageProcessor) ((IMMessageProcessor) old).stopMessageProcessor();
                if (old instanceof androidx.room.RoomDatabase) ((androidx.room.RoomDatabase) old).close();
                f.set(null, null);
            }
        }
    }

    /** The app as the user, with the switch at server: the switch address, credentials and startup permissions set, DialerService created. */
    public static org.robolectric.android.controller.ServiceController<DialerService> startDialer(SipSwitchServer server, String user, String password) {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.getStartupPermissions(app));
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
        UserDataManager.setUserName(user);
        UserDataManager.setUserPassword(password);
        return Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create();
    }

    @Before
    public void setUp() throws Exception {
        freshSingletons();
        billing = new OperatorHttpApi();
        billing.start();
        billing.addAccount("1001", "a");
        billing.addAccount("1002", "b");
        billing.addAccount("1003", "c");
        server = new SipSwitchServer(0);
        server.setPasswordSource(billing::passwordOf);
        server.setBalanceSource(billing::balanceOf);
        service = startDialer(server, "1001", "a");
        waitWithClock("1001 registered", () -> server.isRegistered("1001") && SIPProvider.publishFlag);
        peer = new SipPeer("1002", "b", server.getPort());
        assertTrue(peer.register());
    }

    @After
    public void tearDown() {
        peer.close();
        server.close();
        billing.stop();
    }

    /** Lets the time pass in which something must not come. */
    static void idle(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The next message the peer receives that starts with the text (of that Call-ID, unless null). */
    static String next(SipPeer peer, String start, String callId) throws Exception {
        String[] m = new String[1];
        waitWithClock(start + " at " + peer, () -> (m[0] = peer.take(start, callId)) != null);
        return m[0];
    }

    @Test
    public void aSentMessageIsAcknowledgedMovesToDeliveredThenSeenAndBurns() throws Exception {
        BurnTimerRepo.get().insert(BurnTimer.BurnTimerBuilder.newBuilder().withTarget("1002").withBurnTimeMillis(2000).build());
        Sender.getAccess().changeConfiguration(Sender.getAccess().getConfiguration().target("1002"));
        Sender.getAccess().fetchBurnTimerForTarget();
        Sender.getAccess().sendTextMessage("hello");
        String msg = next(peer, "MESSAGE", null);
        assertEquals("hello", SipSwitchServer.body(msg));
        assertEquals("2000", SipSwitchServer.header(msg, "X-iTelBurnAfter"));
        String callId = SipSwitchServer.header(msg, "Call-ID");
        next(peer, "ACK", callId); // the peer's 200 OK is acknowledged
        waitWithClock("delivered", () -> MessageRepo.get().getDeliveryStatus(callId) == 200);
        waitWithClock("its delivery time, from the switch's 200 OK, stored", () -> MessageStatusRepo.get().getMessageDeliverCountByCallerId(callId) == 1);

        peer.send("UPDATE", "1001", callId, "", "");
        waitWithClock("seen", () -> MessageRepo.get().getDeliveryStatus(callId) == 3210);
        waitWithClock("burnt", () -> MessageRepo.get().getMessageByCallId(callId) == null);
    }

    @Test
    public void aReceivedMessageIsStoredNotifiedAnsweredAndSeenInTheOpenWindow() throws Exception {
        String id = peer.message("1001", "hi there");
        next(peer, "SIP/2.0 200", id); // which the peer acknowledges
        waitWithClock("stored", () -> MessageRepo.get().getMessageByCallId(id) != null);
        Message stored = MessageRepo.get().getMessageByCallId(id);
        assertEquals("hi there", stored.content);
        assertEquals("1002", stored.number);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitWithClock("notified", () -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        idle(1000);
        while (peer.take("SIP/2.0 200", id) != null) ;
        idle(1000);
        assertNull("the ACK ends the 200 OK retransmissions", peer.take("SIP/2.0 200", id));

        Intent window = new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("KEY_NUMBER", "1002");
        Robolectric.buildActivity(ChatWindowActivity.class, window).setup().visible();
        next(peer, "UPDATE", id);
        // one that comes while the window is open is seen too
        next(peer, "UPDATE", peer.message("1001", "are you there"));
    }

    /** The dashboard opened again (e.g. by a boot start) is bound to the service created again. */
    @Test
    public void aReactionSentAndReceivedIsStoredAsAReactionRowAndTheOpenBubbleShowsIt() throws Exception {
        String id = peer.message("1001", "see you at 5");
        next(peer, "SIP/2.0 200", id);
        waitWithClock("stored", () -> MessageRepo.get().getMessageByCallId(id) != null);
        Intent window = new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("KEY_NUMBER", "1002");
        RecyclerView bubbles = Robolectric.buildActivity(ChatWindowActivity.class, window).setup().visible().get().findViewById(R.id.chatMessageList);

        Sender.getAccess().sendResponseMessage(JsonMessageBuilder.getJsonReaction(new JsonReactionMessage("1001", 101, 1)), id);
        String sent = next(peer, "MESSAGE", null);
        assertTrue(sent.contains("QCID=" + id));
        // DialerService reads the sent reaction back as its row
        waitWithClock("the sent reaction stored", () -> isReaction(MessageRepo.get().getMessageByCallId(SipSwitchServer.header(sent, "Call-ID"))));
        peer.send("MESSAGE", "1001", "r2", "X-iTelInfo: e2e=0;OCID=r2;QCID=" + id + ";\r\n",
                JsonMessageBuilder.getJsonReaction(new JsonReactionMessage("1002", 102, 2)));
        waitWithClock("the received reaction stored", () -> isReaction(MessageRepo.get().getMessageByCallId("r2")));
        waitWithClock("one bubble with both reactions", () -> {
            bubbles.measure(0, 0);
            bubbles.layout(0, 0, 480, 800);
            RecyclerView reactions = bubbles.getChildCount() == 1 ? bubbles.getChildAt(0).findViewById(R.id.reactionList) : null;
            return reactions != null && reactions.getAdapter() != null && reactions.getAdapter().getItemCount() == 2;
        });
    }

    private static boolean isReaction(Message m) {
        return m != null && m.mimeType == MimeType.Reaction;
    }

    @Test
    public void aServiceCreatedAgainAloneTakesTheProvidersEvents() throws Exception {
        service.destroy(); // the provider stops and outlives the service, as after a dashboard change
        waitWithClock("1001 unregistered", () -> !server.isRegistered("1001"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialerService.class);
        DialerService again = Robolectric.buildService(DialerService.class, intent).create().get();
        waitWithClock("1001 registered again", () -> server.isRegistered("1001") && SIPProvider.publishFlag);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), again.onBind(intent));
        Robolectric.buildActivity(HorseDashboardActivity.class).setup().get().onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings)); // the drawer hands the bound service the top-up credentials
        String id = peer.message("1001", "again");
        next(peer, "SIP/2.0 200", id);
        int listeners = 0;
        for (Object l : again.getSipProvider().getChatEventListeners()) listeners++;
        assertEquals("the destroyed service's listeners are gone, so a message is answered once", 1, listeners);
    }

    /** A dashboard change: the old service's stop comes after the new one has restarted the shared provider. */
    @Test
    public void aStopLeftOverFromAnOldServiceLeavesTheProviderANewOneRestarted() throws Exception {
        int port = service.get().getSipProvider().localPort;
        DialerService again = Robolectric.buildService(DialerService.class, new Intent(RuntimeEnvironment.getApplication(), DialerService.class)).create().get();
        waitWithClock("restarted by the new service", () -> again.getSipProvider() != null && again.getSipProvider().localPort != port);
        service.destroy();
        idle(2000);
        waitWithClock("registered", () -> server.isRegistered("1001") && SIPProvider.publishFlag);
        next(peer, "SIP/2.0 200", peer.message("1001", "still there"));
    }

    /** CreateGroupActivity for a group "Team", with these extras, once the subscribers 1002 and 1003 are its two rows. */
    private static CreateGroupActivity teamOf1002And1003(Intent extras) throws InterruptedException {
        SubscriberRepo.get().createSubscriber("1002");
        SubscriberRepo.get().createSubscriber("1003");
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("GROUP_NAME", "Team");
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.group_recyclerView);
        waitWithClock("the members listed", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() == 2;
        });
        return activity;
    }

    @Test
    public void aGroupMadeInCreateGroupActivityReachesEveryMember() throws Exception {
        try (SipPeer third = new SipPeer("1003", "c", server.getPort())) {
            assertTrue(third.register());
            CreateGroupActivity activity = teamOf1002And1003(new Intent());
            RecyclerView list = activity.findViewById(R.id.group_recyclerView);
            for (int i = 0; i < 2; i++) list.getChildAt(i).findViewById(R.id.group_row_layout).performClick();
            activity.findViewById(R.id.group_done_field).performClick();

            String create = next(peer, "SUBSCRIBE", null);
            assertEquals("Team", SipSwitchServer.header(create, "Subject"));
            next(third, "SUBSCRIBE", null);
            String to = SipSwitchServer.header(create, "To"), groupId = to.substring(to.indexOf("sip:") + 4, to.indexOf('@'));
            waitWithClock("the group stored", () -> GroupRepo.get().getGroupById(groupId) != null);

            Sender.getAccess().changeConfiguration(Sender.getAccess().getConfiguration().target(groupId).isGroupChat(true));
            Sender.getAccess().sendTextMessage("hello all");
            assertEquals("hello all", SipSwitchServer.body(next(peer, "MESSAGE", null)));
            assertEquals("hello all", SipSwitchServer.body(next(third, "MESSAGE", null)));

            third.send("MESSAGE", groupId, "88third", "Event: Group Chat\r\nX-GroupID: " + groupId + "\r\n", "hi group");
            waitWithClock("the group message stored", () -> MessageRepo.get().getMessageByCallId("88third") != null);
            assertEquals(groupId, MessageRepo.get().getMessageByCallId("88third").groupId);
            next(peer, "MESSAGE", "88third");
        }
    }

    /** A member who did not create the group adds a contact by its check box, and cannot untick one already there. */
    @Test
    public void aMemberWhoDidNotCreateTheGroupAddsAContactButRemovesNone() throws Exception {
        RecyclerView list = teamOf1002And1003(new Intent().putExtra("IS_GROUP_CHAT_CREATOR", false)
                .putExtra("SELECTED_LIST", new java.util.ArrayList<>(java.util.List.of("1002")))).findViewById(R.id.group_recyclerView);
        list.getChildAt(1).findViewById(R.id.group_check_box).performClick();
        list.getChildAt(0).findViewById(R.id.group_row_layout).performClick();
        assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.group_check_box)).isChecked());
        assertEquals(java.util.Set.of("1002", "1003"), ((CreateGroupAdapter) list.getAdapter()).selectedViewIds.keySet());
    }

    @Test
    public void anSmsGetsTheSwitchAnswerAndItsStatus() throws Exception {
        billing.accounts.get("1001").balance = 5;
        Sender.getAccess().changeConfiguration(Sender.getAccess().getConfiguration().target("8801911000000").isSMSChat(true));
        Sender.getAccess().sendTextMessage("sms text");
        waitWithClock("the SMS sent", () -> smsStatus() == SMSLogStatus.SUCCESSFUL);
        try (Cursor c = AppDatabase.get().query("SELECT messagecontent FROM messages WHERE messagetype=3", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("the chat shows the SMS as sent (the sender's number, then the text)", "1001\nsms text", ChatUtil.quoteText(MimeType.Text, c.getString(0)));
        }

        billing.accounts.get("1001").balance = 0;
        Sender.getAccess().sendTextMessage("no credit");
        idle(3000);
        assertEquals(2, smsRows());
        assertEquals("the first failure keeps it pending for a retry", SMSLogStatus.PENDING, smsStatus());
        // each due retry is resent through the same request and refused again; the seventh refusal is final
        for (int tries = 1; smsStatus() == SMSLogStatus.PENDING; tries++) {
            assertTrue(tries <= 6);
            int count = tries;
            AppDatabase.get().getOpenHelper().getWritableDatabase().execSQL("UPDATE retry SET exact_retry_time = 0");
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
            waitWithClock("the retry refused", () -> retryCount() == count || smsStatus() == SMSLogStatus.FAILED);
        }
        assertEquals(2, smsRows());
        waitWithClock("the resend dialog", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SMSResendDialog.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static int retryCount() {
        try (Cursor c = AppDatabase.get().query("SELECT retry_count FROM retry", null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static int smsStatus() {
        try (Cursor c = AppDatabase.get().query("SELECT deliverystatus FROM messages WHERE messagetype=3 ORDER BY date DESC LIMIT 1", null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static int smsRows() {
        try (Cursor c = AppDatabase.get().query("SELECT COUNT(*) FROM messages WHERE messagetype=3 AND query_id IS NOT NULL", null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
