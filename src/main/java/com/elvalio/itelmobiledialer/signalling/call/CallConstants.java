/*
 * Constant groups used by the call code: audio codec numbers that MediaInfo writes as SDP payload
 * types, plus the call type, call direction label and payment type values.
 */
package com.elvalio.itelmobiledialer.signalling.call;

public class CallConstants {
    public interface AudioCodecs {
        int CODEC_G711_ULAW = 0 ;
        int CODEC_G711_ALAW = 8 ;
        int CODEC_OPTIMIZED_ULAW = 9018 ;
        int CODEC_OPTIMIZED_ALAW = 9818 ;
        int CODEC_OPUS = 120;
        int CODEC_G729 = 18;

    }

    public interface CallTypes {
        int CALLTYPE_AUDIO = 0 ;
        int CALLTYPE_VIDEO = 1 ;
    }

    /**
     * String labels for call direction, unlike the other groups, which are int codes.
     */
    public interface CallGUITypes {
        String INCOMING = "incoming";
        String OUTGOING = "outgoing";
    }

    public interface CallPaymentTypes{
        int FREE_CALL = 0;
        int PAID_CALL = 1;
    }
}
