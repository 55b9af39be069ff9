package com.elvalio.itelmobiledialer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class G711Test {
    private static byte[] pcm(short... samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return b;
    }

    private static short sample(byte[] b, int i) {
        return (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
    }

    @Test
    public void aLawAndMuLawRoundTripsStayCloseAndKeepTheSign() {
        short[] in = {0, 100, -100, 1000, -1000, 12000, -12000, 32000, -32000};
        byte[] lin = pcm(in);
        byte[] a = new byte[in.length], u = new byte[in.length];
        assertEquals(in.length, G711.linear2alaw(lin, 0, lin.length, a, 0));
        assertEquals(in.length, G711.linear2ulaw(lin, 0, lin.length, u, 0));
        byte[] backA = new byte[lin.length], backU = new byte[lin.length];
        assertEquals(lin.length, G711.alaw2linear(a, 0, a.length, backA, 0));
        assertEquals(lin.length, G711.ulaw2linear(u, 0, u.length, backU, 0));
        for (int i = 0; i < in.length; i++) {
            int tolerance = Math.max(16, Math.abs(in[i]) / 16);
            assertTrue("a-law " + in[i] + " -> " + sample(backA, i), Math.abs(sample(backA, i) - in[i]) <= tolerance);
            assertTrue("u-law " + in[i] + " -> " + sample(backU, i), Math.abs(sample(backU, i) - in[i]) <= tolerance);
        }
    }

    @Test
    public void fullScaleNegativeSampleStaysLoudAndNegativeInALaw() {
        short back = G711.alaw2linear(G711.linear2alaw(Short.MIN_VALUE));
        assertTrue("a-law " + Short.MIN_VALUE + " -> " + back, back < -32000);
    }

    @Test
    public void muLawOfSilenceIsItsClassicCode() {
        assertEquals((byte) 0xFF, G711.linear2ulaw((short) 0));
        assertEquals((byte) 0xD5, G711.linear2alaw((short) 0));
    }
}
