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

    public int encode(short lin[], int posToEncodedData, byte x[], int posToEncode){
        G711.linear2alaw(lin, posToEncodedData, x, posToEncode);
        return posToEncode;
    }

    public void close(){
    }
}
