package com.elvalio.itelmobiledialer.libyuv;

/**
 * Provides an interface to interact with the libyuv library
 * Is a singleton
 */
public class LibyuvInterface {
    // Only create 1 instance of this class
    private static LibyuvInterface OBJ_libyuvInterface = null;

    // Native functions of the libyuv lib
    public native void RotateBy0(byte[] i420_in, byte[] i420_out, final int width, final int height, int frameLen);

    public native void RotateBy90(byte[] i420_in, byte[]i420_out, final int width, final int height, int frameLen);

    public native void RotateBy180(byte[] i420_in, byte[] i420_out, final int width, final int height, int frameLen);

    public native void RotateBy270(byte[] i420_in, byte[] i420_out, final int width, final int height, int frameLen);

    static {
        // Loads the native "yuv" library when the class initialises; the native rotate methods
        // cannot run without it.
        System.loadLibrary("yuv");
    }

    // To make it singleton
    private LibyuvInterface() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LibyuvInterface getInstance() {
        if (OBJ_libyuvInterface == null){
            OBJ_libyuvInterface = new LibyuvInterface();
        }
        return OBJ_libyuvInterface;
    }
}
