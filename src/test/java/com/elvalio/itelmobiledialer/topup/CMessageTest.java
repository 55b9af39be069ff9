package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CMessageTest {
    @Test
    public void builtMessageParsesBack() {
        CMessage m = new CMessage(0x0102);
        m.prepareMessage();
        m.addAttribute(7, "ab");
        m.addAttribute(9, 300);
        byte[] wire = CMessage.trimMessage(m.getMessage());
        assertEquals(4 + 6 + 6, wire.length);
        assertEquals(0x0102, CMessage.getMessageType(wire));
        assertEquals(wire.length, CMessage.getMessageLength(wire));
        assertArrayEquals(new byte[] {0, 7, 0, 2, 'a', 'b'}, java.util.Arrays.copyOfRange(wire, 4, 10));
        assertEquals(9, CMessage.twoBytesToInt(wire, 10));
        assertEquals(300, CMessage.twoBytesToInt(wire, 14));
        assertEquals(2, m.getNumberOfAttributes());
    }
}
