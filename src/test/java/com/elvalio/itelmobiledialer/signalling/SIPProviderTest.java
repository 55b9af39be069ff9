package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.standin.SipSwitchServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SIPProviderTest {
    private SipSwitchServer server;
    private SIPProvider provider;
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(50);

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, String password) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "getUserConfig": return new UserConfig("alice", password);
                case "onLoginSuccess": case "onLoginFailed": case "startRinging": case "onMissedCall": case "finishCallActivity":
                    events.add(m.getName()); return null;
                case "pushFromReceivedThread": events.add(a[4]); return null;
                case "updateCallStatus": case "callConnectedFrom": events.add(m.getName() + " " + a[0] + " " + a[1]); return null;
                case "handleCallLogInfo": events.add(a[0]); return null;
            }
            Class<?> r = m.getReturnType();
            return r == boolean.class ? false : r == int.class ? 0 : r == long.class ? 0L : r == String.class ? "" : null;
        });
    }

    private void start(String password) throws Exception {
        server = new SipSwitchServer(0);
        server.addUser("alice", "secret");
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
        DialerConfiguration config = DialerConfiguration.newBuilder()
                .withDynamicDataHook(listener(DynamicDataHook.class, password))
                .withDatabaseHook(listener(DatabaseHook.class, password)).build();
        provider = SIPProvider.getSipProvider(RuntimeEnvironment.getApplication(), config);
        provider.attachSIPInterface(listener(LoginStateListener.class, password));
        provider.attachSIPInterface(listener(MessageProcessorEventListener.class, password));
        provider.attachSIPInterface(listener(CallEventListener.class, password));
        provider.restart();
    }

    @After
    public void tearDown() {
        if (provider != null) provider.stop(true);
        if (server != null) server.close();
    }

    @Test
    public void digestResponseFollowsRfc2617WithoutQop() {
        assertEquals("5e7f5d6f997c5905a5a5e4e20b6ce8d9",
                SIPProvider.digestResponse("alice", "itelswitch", "secret", "abc123", "REGISTER", "sip:127.0.0.1:5060"));
    }

    @Test
    public void registersThroughTheDigestChallengeAndHandsIncomingImsToTheProcessor() throws Exception {
        start("secret");
        assertEquals("onLoginSuccess", events.poll(15, TimeUnit.SECONDS));
        assertTrue(SIPProvider.registrationFlag);
        assertTrue(server.isRegistered("alice"));

        String im = "MESSAGE sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:9;branch=z9hG4bK1\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=1\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: im1\r\nCSeq: 7 MESSAGE\r\n"
                + "Content-Length: 2\r\n\r\nhi";
        byte[] d = im.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), provider.localPort));
        }
        Object type;
        do type = events.poll(5, TimeUnit.SECONDS); while (type != null && type != MessageType.IM_RECEIVE);
        assertEquals(MessageType.IM_RECEIVE, type);
    }

    @Test
    public void aWrongPasswordFailsTheLogin() throws Exception {
        start("wrong");
        assertEquals("onLoginFailed", events.poll(15, TimeUnit.SECONDS));
        assertFalse(SIPProvider.registrationFlag);
        assertFalse(server.isRegistered("alice"));
    }

    @Test
    public void anIncomingCallRingsAndACancelBeforeAnswerIsAMissedCall() throws Exception {
        start("secret");
        String head = " sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:9;branch=z9hG4bK2\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=5\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: call1\r\nCSeq: 1 ";
        String sdp = "v=0\r\nc=IN IP4 127.0.0.1\r\nm=audio 4999 RTP/AVP 0\r\n";
        try (DatagramSocket s = new DatagramSocket()) {
            send(s, "INVITE" + head + "INVITE\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp);
            assertEquals("startRinging", next());
            send(s, "CANCEL" + head + "CANCEL\r\nContent-Length: 0\r\n\r\n");
        }
        assertEquals("onMissedCall", next());
        assertEquals(CallLog.CallLogType.MISSED, callLog().type);
        assertEquals("finishCallActivity", next());
    }

    @Test
    public void anOutgoingCallConnectsOnTheCalleesOkAndItsLogRowHoldsMillisecondsFromConnect() throws Exception {
        start("secret");
        assertEquals("onLoginSuccess", events.poll(15, TimeUnit.SECONDS));
        try (SipPeer bob = new SipPeer(server)) {
            provider.invite("out1", new ByteArray("bob"), false, 0, false);
            String invite = bob.receive("INVITE");
            bob.answer(invite, "180 Ringing");
            assertEquals("updateCallStatus out1 _180_RING", next());
            assertEquals("no INVITE resent after the 180", null, bob.receiveWithin("INVITE", 1800));
            bob.answer(invite, "200 OK");
            assertEquals("updateCallStatus out1 _200_OK", next());
            assertEquals("callConnectedFrom M200OK out1", next());
            Thread.sleep(300);
            provider.bye("out1");
            bob.receive("BYE");
        }
        CallLog log = callLog();
        assertEquals(CallLog.CallLogType.OUTGOING, log.type);
        assertTrue(log.duration >= 300 && log.duration < 5000);
    }

    private CallLog callLog() throws InterruptedException {
        Object e;
        do e = events.poll(5, TimeUnit.SECONDS); while (e != null && !(e instanceof CallLog));
        return (CallLog) e;
    }

    private Object next() throws InterruptedException {
        Object e;
        do e = events.poll(5, TimeUnit.SECONDS); while (e != null && !(e instanceof String && !e.equals("onLoginSuccess")));
        return e;
    }

    private void send(DatagramSocket s, String msg) throws Exception {
        byte[] d = msg.getBytes(StandardCharsets.UTF_8);
        s.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), provider.localPort));
    }
}
