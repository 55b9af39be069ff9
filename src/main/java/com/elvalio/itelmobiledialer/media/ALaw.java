/*
 * A lazily created singleton that hands A-law conversion of short sample arrays to G711; init and
 * close do nothing.
 */
package com.elvalio.itelmobiledialer.media;

public class ALaw {

    public static ALaw instance = null;

    private ALaw(){
        super();
    }

    public static synchronized ALaw getInstance(){
        if(instance==null){
            instance = new ALaw();
            instance.init();
        }
        return instance;
    }

    public void init(){
    }

    public int decode(byte x[], int posEncoded, int codelen, short lin[], int posDecoded){
        G711.alaw2linear(x, posEncoded, codelen, lin, posDecoded);
        return codelen;
    }

    /**
     * lin is always read from index 0, while outputOffset only shifts where x is written. For
     * example, encode(lin, 10, x, 160) fills x[10..169] from lin[0..159].
     */
    public int encode(short lin[], int outputOffset, byte x[], int length){
        G711.linear2alaw(lin, outputOffset, x, length);
        return length;
    }

    public void close(){
    }
}
