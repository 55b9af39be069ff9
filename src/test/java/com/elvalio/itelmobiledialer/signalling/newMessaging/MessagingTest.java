package com.elvalio.itelmobiledialer.signalling.newMessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.sms.SMSLogStatus;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.material.R;
import com.elvalio.standin.OperatorHttpApi;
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

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app (DialerService, registered as 1001) and a second subscriber (a plain UDP SIP client,
 * 1002) talk through the SIP switch stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private SipSwitchServer server;
    private OperatorHttpApi billing;
    private Peer peer;

    /** The SIP provider, the processors, the databases and the local broadcasts are process singletons: each test starts them afresh. */
    static void freshSingletons() throws Exception {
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

    @Before
    public void setUp() throws Exception {
        freshSingletons();
        billing = new OperatorHttpApi();
        billing.start();
        billing.addAccount("1001", "a");
        billing.addAccount("1002", "b");
        billing.addAccount("1003", "c");
        server = new SipSwitchServer(0);
        server.setPasswordSource(u -> billing.accounts.containsKey(u) ? billing.accounts.get(u).password : null);
        server.setBalanceSource(u -> billing.accounts.containsKey(u) ? String.valueOf(billing.accounts.get(u).balance) : null);
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
        UserDataManager.setUserName("1001");
        UserDataManager.setUserPassword("a");
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.getStartupPermissions(app));
        Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create();
        until(() -> server.isRegistered("1001") && SIPProvider.publishFlag);
        peer = new Peer("1002", "b", server.getPort());
    }

    @After
    public void tearDown() {
        peer.close();
        server.close();
        billing.stop();
    }

    static void idle(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) idle(100);
        assertTrue(condition.call());
    }

    @Test
    public void aSentMessageIsAcknowledgedOnceMovesToDeliveredThenSeenAndBurns() throws Exception {
        BurnTimerRepo.get().insert(BurnTimer.BurnTimerBuilder.newBuilder().withTarget("1002").withBurnTimeMillis(2000).build());
        Sender.getAccess().changeConfiguration(Sender.getAccess().getConfiguration().target("1002"));
        Sender.getAccess().fetchBurnTimerForTarget();
        Sender.getAccess().sendTextMessage("hello");
        String msg = peer.next("MESSAGE");
        assertEquals("hello", Peer.body(msg).trim());
        assertEquals("2000", Peer.header(msg, "X-iTelBurnAfter"));
        String callId = Peer.header(msg, "Call-ID");
        until(() -> MessageRepo.get().getMessageByCallId(callId) != null);

        peer.reply(msg, "200 OK");
        peer.reply(msg, "200 OK");
        assertNotNull(peer.next("ACK"));
        until(() -> MessageRepo.get().getDeliveryStatus(callId) == 200);
        idle(1500);
        assertNull("one ACK, also when the 200 OK comes again", peer.poll("ACK"));

        peer.send(peer.request("UPDATE", "1001", callId, "2 UPDATE", "Timestamp: " + System.currentTimeMillis() + "\r\n", ""));
        until(() -> MessageRepo.get().getDeliveryStatus(callId) == 3210);
        until(() -> MessageRepo.get().getMessageByCallId(callId) == null);
    }

    @Test
    public void aReceivedMessageIsStoredNotifiedAnsweredAndSeenInTheOpenWindow() throws Exception {
        peer.send(peer.request("MESSAGE", "1001", "77peer", "1 MESSAGE", "Timestamp: " + System.currentTimeMillis()
                + "\r\nX-iTelInfo: e2e=0;OCID=77peer;msgoriginator=1002;\r\nContent-Type: text/plain\r\n", "hi there"));
        String ok = peer.next("SIP/2.0 200");
        assertEquals("77peer", Peer.header(ok, "Call-ID"));
        peer.send(peer.request("ACK", "1001", "77peer", "1 ACK", "", ""));
        until(() -> MessageRepo.get().getMessageByCallId("77peer") != null);
        Message stored = MessageRepo.get().getMessageByCallId("77peer");
        assertEquals("hi there", stored.content);
        assertEquals("1002", stored.number);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
        idle(1000);
        while (peer.poll("SIP/2.0 200") != null) ;
        idle(1000);
        assertNull("the ACK ends the 200 OK retransmissions", peer.poll("SIP/2.0 200"));

        Intent window = new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("KEY_NUMBER", "1002");
        Robolectric.buildActivity(ChatWindowActivity.class, window).setup().visible();
        assertNotNull(peer.next("UPDATE", "77peer"));
        // one that comes while the window is open is seen too
        peer.send(peer.request("MESSAGE", "1001", "78peer", "1 MESSAGE", "Timestamp: " + System.currentTimeMillis()
                + "\r\nContent-Type: text/plain\r\n", "are you there"));
        assertNotNull(peer.next("UPDATE", "78peer"));
    }

    @Test
    public void aGroupMadeInCreateGroupActivityReachesEveryMember() throws Exception {
        try (Peer third = new Peer("1003", "c", server.getPort())) {
            SubscriberRepo.get().createSubscriber("1002");
            SubscriberRepo.get().createSubscriber("1003");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("GROUP_NAME", "Team");
            CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().visible().get();
            RecyclerView list = activity.findViewById(R.id.group_recyclerView);
            until(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.getChildCount() == 2;
            });
            for (int i = 0; i < 2; i++) list.getChildAt(i).findViewById(R.id.group_row_layout).performClick();
            activity.findViewById(R.id.group_done_field).performClick();
            idle(200);

            String create = peer.next("SUBSCRIBE");
            assertNotNull(create);
            assertEquals("Team", Peer.header(create, "Subject"));
            assertNotNull(third.next("SUBSCRIBE"));
            String to = Peer.header(create, "To"), groupId = to.substring(to.indexOf("sip:") + 4, to.indexOf('@'));
            until(() -> GroupRepo.get().getGroupById(groupId) != null);

            Sender.getAccess().changeConfiguration(Sender.getAccess().getConfiguration().target(groupId).isGroupChat(true));
            Sender.getAccess().sendTextMessage("hello all");
            assertEquals("hello all", Peer.body(peer.next("MESSAGE")).trim());
            assertEquals("hello all", Peer.body(third.next("MESSAGE")).trim());

            third.send(third.request("MESSAGE", groupId, "88third", "1 MESSAGE", "Event: Group Chat\r\nX-GroupID: " + groupId
                    + "\r\nTimestamp: " + System.currentTimeMillis() + "\r\nContent-Type: text/plain\r\n", "hi group"));
            until(() -> MessageRepo.get().getMessageByCallId("88third") != null);
            assertEquals(groupId, MessageRepo.get().getMessageByCallId("88third").groupId);
            assertNotNull(peer.next("MESSAGE"));
        }
    }

    @Test
    public void anSmsGetsTheSwitchAnswerAndItsStatus() throws Exception {
        billing.accounts.get("1001").balance = 5;
        Sender.getAccess().changeConfiguration(Sender.getAccess().getConfiguration().target("8801911000000").isSMSChat(true));
        Sender.getAccess().sendTextMessage("sms text");
        until(() -> smsStatus() == SMSLogStatus.SUCCESSFUL);
        try (Cursor c = AppDatabase.get().query("SELECT messagecontent FROM messages WHERE messagetype=3", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("the chat shows the SMS as sent (the sender's number, then the text)", "1001\nsms text", ChatUtil.quoteText(MimeType.Text, c.getString(0)));
        }

        billing.accounts.get("1001").balance = 0;
        Sender.getAccess().sendTextMessage("no credit");
        idle(3000);
        assertEquals(2, smsRows());
        assertEquals("the first failure keeps it pending for a retry", SMSLogStatus.PENDING, smsStatus());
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

    /** The second subscriber: a plain UDP SIP client registered at the switch. */
    static class Peer implements AutoCloseable {
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();
        final String user;
        final int port;

        Peer(String user, String password, int port) throws Exception {
            this.user = user;
            this.port = port;
            socket.setSoTimeout(10000);
            send(request("REGISTER", user, "reg" + user, "1 REGISTER", "Expires: 60\r\n", ""));
            Matcher m = Pattern.compile("nonce=\"([^\"]*)\"").matcher(receive());
            assertTrue(m.find());
            String uri = "sip:127.0.0.1:" + port;
            send(request("REGISTER", user, "reg" + user, "2 REGISTER", "Expires: 60\r\nAuthorization: Digest username=\"" + user
                    + "\", realm=\"itelswitch\", nonce=\"" + m.group(1) + "\", uri=\"" + uri + "\", response=\""
                    + SIPProvider.digestResponse(user, "itelswitch", password, m.group(1), "REGISTER", uri) + "\"\r\n", ""));
            assertTrue(receive().startsWith("SIP/2.0 200"));
            socket.setSoTimeout(0);
            Thread t = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        got.add(receive());
                    } catch (Exception ignored) {
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        String request(String method, String to, String callId, String cseq, String extra, String body) {
            return method + " sip:" + to + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort()
                    + ";branch=z9hG4bK" + callId.hashCode() + "\r\nFrom: <sip:" + user + "@127.0.0.1>;tag=p" + user + "\r\nTo: <sip:" + to
                    + "@127.0.0.1>\r\nCall-ID: " + callId + "\r\nCSeq: " + cseq + "\r\n" + extra + "Content-Length: "
                    + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
        }

        void reply(String req, String status) throws Exception {
            StringBuilder b = new StringBuilder("SIP/2.0 ").append(status).append("\r\n");
            for (String h : new String[]{"Via", "From", "To", "Call-ID", "CSeq"}) b.append(h).append(": ").append(header(req, h)).append("\r\n");
            send(b.append("Content-Length: 0\r\n\r\n").toString());
        }

        /** The next message that starts with the given text, within 10 s; others are dropped. */
        String next(String start) throws Exception {
            return next(start, null);
        }

        /** The same, of the given Call-ID (any when null). */
        String next(String start, String callId) throws Exception {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                String m = got.poll();
                if (m != null && m.startsWith(start) && (callId == null || callId.equals(header(m, "Call-ID")))) return m;
                if (m == null) idle(100);
            }
            return null;
        }

        /** A message already received that starts with the given text, else null. */
        String poll(String start) {
            for (String m; (m = got.poll()) != null; ) if (m.startsWith(start)) return m;
            return null;
        }

        static String header(String msg, String name) {
            for (String l : msg.split("\r\n"))
                if (l.startsWith(name + ":")) return l.substring(name.length() + 1).trim();
            return "";
        }

        static String body(String msg) {
            return msg.substring(msg.indexOf("\r\n\r\n") + 4);
        }

        void send(String msg) throws Exception {
            byte[] d = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), port));
        }

        String receive() throws Exception {
            byte[] buf = new byte[65535];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            socket.receive(p);
            return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
