package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.standin.SipSwitchServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** A second subscriber for call tests: a plain UDP SIP client registered with the switch stand-in as bob. */
public class SipPeer implements AutoCloseable {
    final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    final int switchPort;

    public SipPeer(SipSwitchServer server) throws Exception {
        switchPort = server.getPort();
        server.addUser("bob", "pw");
        socket.setSoTimeout(5000);
        String reg = "REGISTER sip:127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + port() + "\r\nFrom: <sip:bob@127.0.0.1>;tag=b\r\n"
                + "To: <sip:bob@127.0.0.1>\r\nCall-ID: bobreg\r\nCSeq: %d REGISTER\r\nExpires: 60\r\n%sContent-Length: 0\r\n\r\n";
        send(String.format(reg, 1, ""));
        String nonce = receive("SIP/2.0 401").replaceAll("(?s).*nonce=\"([^\"]+)\".*", "$1");
        send(String.format(reg, 2, "Authorization: Digest username=\"bob\", realm=\"itelswitch\", nonce=\"" + nonce
                + "\", uri=\"sip:127.0.0.1\", response=\"" + SIPProvider.digestResponse("bob", "itelswitch", "pw", nonce, "REGISTER", "sip:127.0.0.1") + "\"\r\n"));
        receive("SIP/2.0 200");
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void send(String msg) throws Exception {
        byte[] d = msg.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), switchPort));
    }

    /** A request from bob to the user, e.g. the INVITE or the BYE of call callId. */
    public void request(String method, String to, String callId, int cseq) throws Exception {
        send(method + " sip:" + to + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + port() + ";branch=z9hG4bK" + cseq + "\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=9\r\nTo: <sip:" + to + "@127.0.0.1>\r\nCall-ID: " + callId + "\r\nCSeq: " + cseq + " " + method
                + "\r\nContent-Length: 0\r\n\r\n");
    }

    /** A response to the request copying its dialog headers, with bob's tag. */
    public void answer(String request, String status) throws Exception {
        StringBuilder b = new StringBuilder("SIP/2.0 " + status + "\r\n");
        for (String line : request.split("\r\n"))
            if (line.matches("(Via|From|Call-ID|CSeq):.*")) b.append(line).append("\r\n");
            else if (line.startsWith("To:")) b.append(line).append(";tag=bob1\r\n");
        send(b.append("Content-Length: 0\r\n\r\n").toString());
    }

    public String receive(String start) throws Exception {
        String m = receiveWithin(start, 5000);
        if (m == null) throw new AssertionError("no " + start);
        return m;
    }

    public String receiveWithin(String start, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        byte[] buf = new byte[65535];
        while (System.currentTimeMillis() < end) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
            try {
                socket.receive(p);
            } catch (java.net.SocketTimeoutException e) {
                return null;
            }
            String m = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            if (m.startsWith(start)) return m;
        }
        return null;
    }

    @Override
    public void close() {
        socket.close();
    }
}
