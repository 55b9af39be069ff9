package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {
    @Test
    public void compareReadsDigitRunsAndOrdersByPart() {
        Version v = new Version("1.2.3");
        assertEquals(-2, v.compare("v1.2.5"));
        assertEquals(0, v.compare("1.2.3"));
        assertTrue(v.compare("1.10.0") < 0);
        assertTrue(v.compare("0.9.9") > 0);
        assertEquals(3, v.compare("1.2"));
    }

    @Test
    public void packedIntAndStringFormsAgree() {
        assertEquals("1.2.0", new Version("1.2").toString());
        assertEquals(0x010203, new Version("1.2.3").toInt());
        assertEquals("1.2.3", new Version(0x7F010203).toString());
        Version p = new Version();
        p.parse("app-4.15.9;".getBytes(), 0, 11);
        assertEquals("4.15.9", p.toString());
    }
}
