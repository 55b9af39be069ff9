/*
 * Numeric ids for the H.263, H.263-1998 and H.264 codecs, and resolution codes 1 to 6 for the
 * listed frame sizes, from 128x96 through 1408x1152 plus 320x240.
 */
package com.elvalio.itelmobiledialer.signalling.video;

public class CodecParameters {
    public static final int CODEC_ID_H263 = 263;
    public static final int CODEC_ID_H263_1998 = 2631998;
    public static final int CODEC_ID_H264 = 264;

    public static final int RES_128x96_Sub_QCIF = 1;
    public static final int RES_176x144_QCIF = 2;
    public static final int RES_352x288_CIF = 3;
    public static final int RES_704x576_4CIF = 4;
    public static final int RES_1408x1152_16CIF = 5;
    public static final int RES_320x240 = 6;
}
