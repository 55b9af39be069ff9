/*
 * Singleton front for a native audio library that loads when the class initializes. Before the
 * single instance is handed out, it runs the native init once.
 */
package com.elvalio.itelmobiledialer.media;

public class AudioInterface {
    private static AudioInterface instance = null;
    static {
        try {
            System.loadLibrary("audio-interface");
        } catch (Exception ex) { }
    }

    private AudioInterface(){
        super();
    }

    /**
     * Synchronized so that two first callers cannot both create and init an instance.
     */
    public static synchronized AudioInterface getInstance(){
        if(instance==null){
            instance = new AudioInterface();
            instance.init();
        }
        return instance;
    }

    private native void init();

    public native int encode(short lin[], byte x[], int codebit);

    public native void decode(byte x[], int pos, int codelen, short lin[], int offset);
}
