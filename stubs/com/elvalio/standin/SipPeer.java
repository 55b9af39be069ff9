// Stand-in for a second subscriber's phone: a small UDP SIP client on 127.0.0.1 that registers with the switch stand-in.
package com.elvalio.standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers with the digest the app computes (MD5(MD5(user:realm:pass):nonce:MD5(REGISTER:uri))),
 * sends chat messages in the app's MESSAGE format, places and answers calls (INVITE, 180, 200,
 * ACK, BYE), acknowledges each 200 OK to its MESSAGE as the app does, sends to a group, reports received messages
 * seen (seen()), prints each request it receives and keeps everything it receives for take(). MESSAGE, UPDATE, INFO,
 * ACK are answered 200; a MESSAGE repeated after its 200 OK was acknowledged gets none; an INVITE rings (180) until
 * answer() sends 200; BYE/CANCEL end the call; a REFER (transfer) is accepted (202), ends the call and calls the
 * Refer-To number.
 */
public class SipPeer implements AutoCloseable {
    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private final String user, password, host;
    private final InetSocketAddress switchAddress;
    private final DatagramSocket socket;
    private final SecureRandom random = new SecureRandom();
    private final String tag = "peer" + Math.abs(new SecureRandom().nextInt());
    private final CountDownLatch registered = new CountDownLatch(1);
    private int cseq = 1;
    /** The call in progress: its INVITE (received or sent), the remote user and tags. */
    private String callInvite, callId, callRemote, remoteTag;
    private boolean callIncoming;
    private final java.util.Set<String> acknowledged = new java.util.HashSet<>();
    /** Every request and response it received, in order, until a test takes them. */
    private final java.util.List<String> received = new java.util.ArrayList<>();
    /** Call-ID and sender of each one-to-one chat message received and not yet reported seen. */
    private final java.util.List<String[]> unseen = new java.util.ArrayList<>();

    public SipPeer(String user, String password, int switchPort) throws Exception {
        this.user = user;
        this.password = password;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        switchAddress = new InetSocketAddress(InetAddress.getLoopbackAddress(), switchPort);
        host = "127.0.0.1:" + switchPort;
        Thread t = new Thread(this::loop, "SipPeer-" + user);
        t.setDaemon(true);
        t.start();
    }

    /** REGISTER, answering the 401 challenge; true once the switch says 200. */
    public boolean register() throws Exception {
        send(request("REGISTER", user, "reg-" + tag, cseq++, null, "Expires: 3600\r\n", null, null));
        return registered.await(5, TimeUnit.SECONDS);
    }

    /** A chat message to the app's user, with the headers the app's own MESSAGE carries; returns its Call-ID. */
    public String message(String to, String text) {
        String id = "pm" + Math.abs(random.nextLong());
        send(request("MESSAGE", to, id, cseq++, null, "Timestamp: " + System.currentTimeMillis() + "\r\nX-iTelInfo: e2e=0;OCID=" + id + ";\r\n", "text/plain", text));
        return id;
    }

    /** Any other request to TO (a user or a group) in the dialog callId, e.g. a seen UPDATE or a group MESSAGE; extra is header lines. */
    public void send(String method, String to, String callId, String extra, String body) {
        send(request(method, to, callId, cseq++, null, "Timestamp: " + System.currentTimeMillis() + "\r\n" + extra, "text/plain", body));
    }

    /** Takes the first message received so far that starts with the text (of that Call-ID, unless null); null when none. */
    public synchronized String take(String start, String callId) {
        for (java.util.Iterator<String> i = received.iterator(); i.hasNext(); ) {
            String m = i.next();
            if (m.startsWith(start) && (callId == null || callId.equals(SipSwitchServer.header(m, "Call-ID")))) {
                i.remove();
                return m;
            }
        }
        return null;
    }

    /** A chat message to a group the peer is a member of, as the app's group MESSAGE (the switch fans it out). */
    public void groupMessage(String groupId, String text) {
        String id = "pg" + Math.abs(random.nextLong());
        send(request("MESSAGE", groupId, id, cseq++, null, "Timestamp: " + System.currentTimeMillis() + "\r\nEvent: Group Chat\r\nX-GroupID: "
                + groupId + "\r\nX-iTelInfo: e2e=0;OCID=" + id + ";\r\n", "text/plain", text));
    }

    /** Reports the chat messages received since the last call seen: an UPDATE with the message's Call-ID and the seen time, as the app reads it. */
    public synchronized void seen() {
        for (String[] m : unseen) send(request("UPDATE", m[1], m[0], 2, null, "Timestamp: " + System.currentTimeMillis()
                + "\r\nX-iTelInfo: seen=" + System.currentTimeMillis() + ";\r\n", null, null));
        unseen.clear();
    }

    public synchronized void call(String to) {
        callId = "pc" + Math.abs(random.nextLong());
        callRemote = to;
        callIncoming = false;
        remoteTag = null;
        callInvite = request("INVITE", to, callId, 1, null, null, "application/sdp", sdp());
        send(callInvite);
    }

    public synchronized void answer() {
        if (callInvite == null || !callIncoming) throw new IllegalStateException(user + " has no incoming call");
        send(response(callInvite, 200, "OK", "application/sdp", sdp()));
    }

    public synchronized void hangUp() {
        if (callId == null) throw new IllegalStateException(user + " has no call");
        send(request("BYE", callRemote, callId, 2, remoteTag, null, null, null));
        callInvite = callId = null;
    }

    public boolean hasCall() {
        return callId != null;
    }

    @Override
    public void close() {
        socket.close();
    }

    private String sdp() {
        return "v=0\r\no=" + user + " 1 1 IN IP4 127.0.0.1\r\ns=call\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio "
                + socket.getLocalPort() + " RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\n";
    }

    private String request(String method, String to, String id, int seq, String toTag, String extra, String type, String body) {
        StringBuilder b = new StringBuilder(method).append(" sip:").append(to).append('@').append(host).append(" SIP/2.0\r\n")
                .append("Via: SIP/2.0/UDP 127.0.0.1:").append(socket.getLocalPort()).append(";rport;branch=z9hG4bK-peer").append(random.nextInt(1000000))
                .append("\r\nFrom: <sip:").append(user).append('@').append(host).append(">;tag=").append(tag)
                .append("\r\nTo: <sip:").append(to).append('@').append(host).append('>').append(toTag == null ? "" : ";tag=" + toTag)
                .append("\r\nCall-ID: ").append(id).append("\r\nCSeq: ").append(seq).append(' ').append(method)
                .append("\r\nContact: <sip:").append(user).append("@127.0.0.1:").append(socket.getLocalPort()).append(">\r\nMax-Forwards: 70\r\n");
        if (extra != null) b.append(extra);
        return finish(b, type, body);
    }

    private String response(String req, int code, String reason, String type, String body) {
        StringBuilder b = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Via", "From", "To", "Call-ID", "CSeq"}) {
            String v = SipSwitchServer.header(req, h);
            if (h.equals("To") && !v.contains("tag=")) v += ";tag=" + tag;
            b.append(h).append(": ").append(v).append("\r\n");
        }
        return finish(b, type, body);
    }

    private static String finish(StringBuilder b, String type, String body) {
        byte[] c = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (c.length > 0) b.append("Content-Type: ").append(type).append("\r\n");
        return b.append("Content-Length: ").append(c.length).append("\r\n\r\n").append(body == null ? "" : body).toString();
    }

    private void send(String msg) {
        try {
            byte[] d = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(d, d.length, switchAddress));
        } catch (Exception e) {
            if (!socket.isClosed()) e.printStackTrace();
        }
    }

    private void loop() {
        byte[] buf = new byte[65535];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private synchronized void handle(String msg) throws Exception {
        received.add(msg);
        String[] cs = SipSwitchServer.header(msg, "CSeq").split(" ");
        String method = cs.length > 1 ? cs[1] : "";
        String from = SipSwitchServer.user(SipSwitchServer.header(msg, "From"));
        if (msg.startsWith("SIP/2.0")) {
            int code = Integer.parseInt(msg.substring(8, 11));
            if (method.equals("REGISTER") && code == 401) {
                Matcher m = PARAM.matcher(SipSwitchServer.header(msg, "WWW-Authenticate"));
                String realm = "", nonce = "";
                while (m.find()) {
                    if (m.group(1).equals("realm")) realm = m.group(2);
                    if (m.group(1).equals("nonce")) nonce = m.group(2);
                }
                String uri = "sip:" + host;
                String response = SipSwitchServer.md5(SipSwitchServer.md5(user + ":" + realm + ":" + password) + ":" + nonce + ":" + SipSwitchServer.md5("REGISTER:" + uri));
                send(request("REGISTER", user, "reg-" + tag, cseq++, null, "Expires: 3600\r\nAuthorization: Digest username=\"" + user + "\", realm=\"" + realm
                        + "\", nonce=\"" + nonce + "\", uri=\"" + uri + "\", response=\"" + response + "\", algorithm=MD5\r\n", null, null));
            } else if (method.equals("REGISTER") && code == 200) {
                registered.countDown();
            } else if (method.equals("MESSAGE") && code == 200) { // the app's protocol acknowledges a MESSAGE's 200 OK
                String to = SipSwitchServer.header(msg, "To");
                send(request("ACK", SipSwitchServer.user(to), SipSwitchServer.header(msg, "Call-ID"), Integer.parseInt(cs[0].trim()),
                        to.contains("tag=") ? to.substring(to.indexOf("tag=") + 4).split(";")[0] : null, null, null, null));
            } else if (method.equals("INVITE") && SipSwitchServer.header(msg, "Call-ID").equals(callId)) {
                String to = SipSwitchServer.header(msg, "To");
                if (to.contains("tag=")) remoteTag = to.substring(to.indexOf("tag=") + 4).split(";")[0];
                if (code >= 200) send(request("ACK", callRemote, callId, 1, remoteTag, null, null, null));
                if (code >= 300) callInvite = callId = null;
            }
            if (!method.equals("REGISTER") && code != 100) System.out.println("== peer " + user + " got " + msg.substring(0, msg.indexOf("\r\n")) + " for " + method);
            return;
        }
        String request = msg.substring(0, msg.indexOf(' '));
        String body = SipSwitchServer.body(msg);
        System.out.println("== peer " + user + " got " + request + " from " + from + (body.isEmpty() || request.equals("INVITE") ? "" : ": " + body));
        if (request.equals("MESSAGE") && !body.isEmpty() && SipSwitchServer.header(msg, "X-GroupID").isEmpty())
            unseen.add(new String[]{SipSwitchServer.header(msg, "Call-ID"), from});
        switch (request) {
            case "INVITE":
                if (callId != null && !callId.equals(SipSwitchServer.header(msg, "Call-ID"))) {
                    send(response(msg, 486, "Busy Here", null, null));
                    return;
                }
                callInvite = msg;
                callId = SipSwitchServer.header(msg, "Call-ID");
                callRemote = from;
                callIncoming = true;
                String f = SipSwitchServer.header(msg, "From");
                remoteTag = f.contains("tag=") ? f.substring(f.indexOf("tag=") + 4).split(";")[0] : null;
                send(response(msg, 180, "Ringing", null, null));
                break;
            case "REFER": // a transfer: accepted, the call ends and the peer calls the target
                send(response(msg, 202, "Accepted", null, null));
                String target = SipSwitchServer.user(SipSwitchServer.header(msg, "Refer-To"));
                System.out.println("== peer " + user + " is transferred to " + target);
                hangUp();
                call(target);
                break;
            case "ACK":
                acknowledged.add(SipSwitchServer.header(msg, "Call-ID"));
                break;
            case "BYE":
            case "CANCEL":
                send(response(msg, 200, "OK", null, null));
                callInvite = callId = null;
                break;
            default: // a MESSAGE repeated after its 200 OK was acknowledged gets no 200 OK again
                if (!request.equals("MESSAGE") || !acknowledged.contains(SipSwitchServer.header(msg, "Call-ID"))) send(response(msg, 200, "OK", null, null));
        }
    }
}
