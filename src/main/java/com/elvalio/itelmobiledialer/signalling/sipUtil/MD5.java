/*
 * Computes MD5 digests and renders them as lowercase hex, either as a new String or written into a
 * caller-supplied ByteArray buffer. All hash methods share one static MessageDigest, so they are
 * synchronized and reset it before each use. toHex is not synchronized and touches only its own
 * arguments.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Shared by every hash call; each call resets it first so state from an earlier digest never
     * leaks in.
     */
    static MessageDigest md5 = null;
    private static byte[] hex;
    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        }catch (NoSuchAlgorithmException ignored){}
        hex = new byte[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }

    /**
     * Appends 32 hex characters for src's bytes to ret, starting at ret.offset + ret.length.
     * ret.arr must have room for them.
     */
    public synchronized static void hash(ByteArray ret, ByteArray src)
    {
        md5.reset();
        md5.update(src.arr, src.offset, src.length);
        byte[] hash = md5.digest();
        toHex(hash, ret);
    }
    
    public static synchronized String hash(String line){
        StringBuilder sb;
        md5.reset();
        md5.update(line.getBytes());

        byte[] mdbytes = md5.digest();

        //convert the byte to hex format
        sb = new StringBuilder();
        for (byte mdbyte : mdbytes) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading "1", keeping
            // a zero pad. For example, byte 0x0a gives "10a", which becomes "0a".
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }
    
    public static synchronized String hash(byte[] data) {
        StringBuilder sb;
        md5.reset();
        md5.update(data);
        
        byte[] mdbytes = md5.digest();

        //convert the byte to hex format
        sb = new StringBuilder();
        for (byte mdbyte : mdbytes) {
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
        
    }

    /**
     * Each byte becomes two characters: the high nibble, then the low nibble. For example, 0xA7
     * becomes 'a','7'. The masks undo the sign extension of negative bytes. An out-of-range write
     * is caught and printed, and length is not advanced.
     */
    public static void toHex(byte[] byteData, ByteArray arrOut)
    {
        try{
            int offset = arrOut.offset + arrOut.length;
            for (int i = 0; i < byteData.length; i++)
            {
                arrOut.arr[offset + (i << 1)] = hex[ (byteData[i] >>> 4) & 0x0F];
                arrOut.arr[offset + (i << 1) + 1] = hex[byteData[i] & 0x0F];
            }

            arrOut.length += byteData.length << 1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
