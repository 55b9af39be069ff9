package com.elvalio.itelmobiledialer.media;

import android.media.AudioManager;
import android.os.Build;

import com.elvalio.itelmobiledialer.util.Log;

public class WebRTCEchoCanceller {
    private static WebRTCEchoCanceller aec = null;
    static {
        // Runs when the class initializes; if the native library is absent, the first use throws
        // UnsatisfiedLinkError.
        System.loadLibrary("webrtc_aec");
    }

    private WebRTCEchoCanceller()
    {

    }

    public static synchronized WebRTCEchoCanceller getInstance(AudioManager audioManager)
    {
        Log.d("debug","::WebRTCEchoCanceller getInstance");
        // Configured only on the first call; AudioManager arguments passed on later calls are
        // ignored.
        if (aec == null)
        {
            // The 160 default is always overwritten: the delay is 110 above API 21 and 220
            // otherwise. It is passed with 8000 Hz sampling and the voice-call stream's maximum
            // volume.
            int delay = 160;
            if (android.os.Build.VERSION.SDK_INT > 21)
            {
                delay = 110;
            }
            else
            {
                delay = 220;
            }
            aec = new WebRTCEchoCanceller();
            aec.initializeAECPJ(8000,delay,audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        }

        return aec;
    }

    /** Configure AECPJ. */
    private native int  initializeAECPJ(int samplingRate, int playbackDelay, int maxVolumeLevel);

    /** Process AECPJ.
     * @param farend  data used as reference.
     * @param nearend data where AECPJ works on.
     * @param dataLen length of the nearend and farend data.
     * @return return value of the native function.
     */
    public native int cancelEchoPJ(short[] farend, short[] nearend, int dataLen);

    /** Process AECPJ on the given data.
     * @param farend  data to process.
     * @param dataLen length of the data.
     */
    public native void cancelEchoDataPJ(short[] farend, int dataLen);


    /** Push player data to AECPJ.
     * @param data  data used to push.
     * @param dataLen length of the data.
     * @return return value of the native function.
     */
    public native int feedPlayerDataPJ(short[] data, int dataLen);


    /** Reset AECPJ for the new call.
     */
    public native void resetEchoCancellerPJ();

}
