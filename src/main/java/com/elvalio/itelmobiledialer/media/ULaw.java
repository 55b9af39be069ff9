/*
 * Singleton wrapper that turns µ-law bytes into 16-bit samples and back through G711, one byte per
 * sample.
 */
package com.elvalio.itelmobiledialer.media;

public class ULaw {

    public static ULaw instance = null;

    public static synchronized ULaw getInstance()
    {
        if (instance == null)
        {
            instance = new ULaw();
            instance.init();
        }

        return instance;
    }

    private ULaw()
    {
    }

    public void init() {
    }

    public int decode(byte[] data, int offset, int readBytes, short[] short16bit, int outputOffset)
    {
        G711.ulaw2linear(data, offset, readBytes, short16bit, outputOffset);
        // Returns the input byte count, which equals the number of samples written.
        return readBytes;
    }


    public int encode(short[] data16bit, int offset, byte[] opUlaw, int len)
    {
        G711.linear2ulaw(data16bit, offset, opUlaw, len);
        // Returns len, the count of samples encoded and bytes produced.
        return len;
    }

    public void close()
    {
    }
}
