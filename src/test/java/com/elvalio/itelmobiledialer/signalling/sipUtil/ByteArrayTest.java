package com.elvalio.itelmobiledialer.signalling.sipUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteArrayTest {
    private final ByteArray msg = new ByteArray("SUBSCRIBE sip:g1@127.0.0.1:5060 SIP/2.0\r\nCall-ID: 42abc\r\n"
            + "From: <sip:alice@127.0.0.1:5060>;tag=777\r\nX-GroupCreator: alice\r\nContent-Length: 0\r\n\r\n");

    @Test
    public void headerValuesAreReadUpToTheLineEnd() {
        ByteArray out = new ByteArray(10);
        assertTrue(msg.getStrValueUptoSlashR("Call-ID: ", out, 150));
        assertEquals("42abc", out.toString());
        out.reset();
        assertFalse(msg.getStrValueUptoSlashR("X-GroupID: ", out, 150));
        assertTrue(out.isEmpty());
        // the way IMMessageProcessor reads the creator: the key is kept, then skipped
        assertTrue(msg.getStrUptoSlashR("X-GroupCreator: ", out, 150));
        out.forward(16);
        assertEquals("alice", out.toString());
    }

    @Test
    public void appendGrowsAndCutsAtAnIndex() {
        ByteArray from = new ByteArray(4);
        msg.getStrValueUptoSlashR("From: <sip:", from, 150);
        ByteArray user = new ByteArray(2).append(from, from.iTelStrstr("@"));
        assertEquals("alice", user.toString());
        ByteArray b = new ByteArray(3).append("Expires: ").append(60).appendByte('\r').appendByte('\n');
        assertEquals("Expires: 60\r\n", b.toString());
        assertEquals(13, b.length);
    }

    @Test
    public void md5IntoAByteArrayMatchesTheStringDigest() {
        ByteArray hex = new ByteArray(100).append("x=");
        MD5.hash(hex, new ByteArray("alice:itelswitch:secret"));
        assertEquals("x=" + MD5.hash("alice:itelswitch:secret"), hex.toString());
    }
}
