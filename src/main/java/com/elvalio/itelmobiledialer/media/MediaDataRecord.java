/*
 * Owns the one microphone capture object used for calls: an 8 kHz mono 16-bit AudioRecord, plus
 * the platform echo canceller and noise suppressor attached to its session when the device offers
 * them. getMediaRecorder builds the single instance. initializeRecorder rebuilds the AudioRecord
 * after releaseRecorder has discarded it and starts capture, while startRecorder and stopRecorder
 * only toggle an existing initialized recorder. read pulls samples and, with the speakerphone on,
 * runs them through the shared WebRTCEchoCanceller that MediaDataPlayer feeds with played audio.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Log;

public class MediaDataRecord {


    /**
     * Lower bound, in bytes, for the capture buffer size.
     */
    private static final int AUDIO_RECORD_MIN_BUF = 1600;
    private static volatile MediaDataRecord mediaDataRecord = null;

    private AudioRecord audioRecord;
    private AcousticEchoCanceler aec;
    private NoiseSuppressor ns;
    private AudioManager am;

    WebRTCEchoCanceller echoCanceller;

    /**
     * Session id of the most recently built recorder; it is -1 until one exists and is not reset
     * on release.
     */
    public static int audioSessionID = -1;

    /**
     * Any exception here is printed, and the partly built object is still stored as the singleton;
     * initializeRecorder can later rebuild the recorder.
     */
    private MediaDataRecord(SIPProvider mSipProvider) {

        am = (AudioManager) mSipProvider.getGUIContext().getSystemService(Context.AUDIO_SERVICE);

        echoCanceller = WebRTCEchoCanceller.getInstance(am);

        try {
            int audioSource;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            } else {
                audioSource = MediaRecorder.AudioSource.MIC;
            }


            // Eight times the platform minimum, raised to at least 1600 bytes. A minimum of 640
            // gives 5120, while 160 gives 1280 and is raised to 1600. A negative error code from
            // getMinBufferSize also ends up as 1600.
            int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 8;
            if (minBufferSize < AUDIO_RECORD_MIN_BUF)
                minBufferSize = AUDIO_RECORD_MIN_BUF;


            // audioRecord is always null during construction, so this first attempt always runs.
            if(audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED){
                audioRecord = new AudioRecord(audioSource, 8000,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize);
            }

            // If the platform rejected the first buffer size, one more attempt is made with twice
            // that size.
            if(audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED){
                audioRecord = new AudioRecord(audioSource, 8000,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        2 * minBufferSize);
            }

            audioSessionID = audioRecord.getAudioSessionId();


			// Hardware echo cancellation and noise suppression are attached only on API 16 and
			// later, and only when the device reports them available.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (AcousticEchoCanceler.isAvailable()) {
                    aec = AcousticEchoCanceler.create(audioRecord
                            .getAudioSessionId());

                    if (aec != null && !aec.getEnabled()) {
                        aec.setEnabled(true);
                    }
                } else {
                    if(SIPProvider.DEBUG)
                        Log.e("MediaDataRecord", "AcousticEchoCanceler or AEC is not available for Manufacturer: " + Build.MANUFACTURER +
                                " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
                }
                if (NoiseSuppressor.isAvailable()) {
                    ns = NoiseSuppressor.create(audioRecord
                            .getAudioSessionId());

                    if (ns != null && !ns.getEnabled()) {
                        ns.setEnabled(true);
                    } else {
                        if(SIPProvider.DEBUG)
                            Log.e("MediaDataRecord", "NoiseSuppressor or NS is not available for Manufacturer: " + Build.MANUFACTURER +
                                    " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
                    }
                }
            }

            if(SIPProvider.DEBUG)
                Log.i("MediaDataRecord", "Recorder initialized");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SIPProvider is used only by the first call, which builds the instance.
     */
    public static MediaDataRecord getMediaRecorder(SIPProvider mSipProvider) {


        if (mediaDataRecord == null) {
            synchronized (MediaDataRecord.class) {
                if (mediaDataRecord == null) {
                    mediaDataRecord = new MediaDataRecord(mSipProvider);
                }
            }
        }
        return mediaDataRecord;
    }

    /**
     * Checks the recorder outside and again inside the class lock, so that concurrent callers
     * rebuild it at most once. Then capture is started whether the recorder was rebuilt or already
     * existed.
     */
    public void initializeRecorder(){



         try {

            if(audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                synchronized (MediaDataRecord.class) {
                    if(audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                        int audioSource;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                        } else {
                            audioSource = MediaRecorder.AudioSource.MIC;
                        }
                        // Same sizing and fallback as the constructor, because releaseRecorder
                        // leaves audioRecord null.
                        int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 8;
                        if (minBufferSize < AUDIO_RECORD_MIN_BUF)
                            minBufferSize = AUDIO_RECORD_MIN_BUF;


                        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                            audioRecord = new AudioRecord(audioSource, 8000,
                                    AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    minBufferSize);
                        }

                        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                            audioRecord = new AudioRecord(audioSource, 8000,
                                    AudioFormat.CHANNEL_IN_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    2 * minBufferSize);
                        }


                        audioSessionID = audioRecord.getAudioSessionId();


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (AcousticEchoCanceler.isAvailable()) {
                                aec = AcousticEchoCanceler.create(audioRecord
                                        .getAudioSessionId());

                                if (aec != null && !aec.getEnabled()) {
                                    aec.setEnabled(true);
                                }
                            } else {
                                if (SIPProvider.DEBUG)
                                    Log.e("MediaDataRecord", "AcousticEchoCanceler or AEC is not available for Manufacturer: " + Build.MANUFACTURER +
                                            " Model: " + Build.MODEL + " Device: " + Build.DEVICE);
                            }

                            if (NoiseSuppressor.isAvailable()) {
                                ns = NoiseSuppressor.create(audioRecord
                                        .getAudioSessionId());

                                if (ns != null && !ns.getEnabled()) {
                                    ns.setEnabled(true);
                                }
                            }
                        }

                       if(SIPProvider.DEBUG)
                            Log.i("MediaDataRecord", "initializeRecorder: Recorder initialized ");
                    }
                }
            }

            // If both construction attempts failed, this throws, and the catch below only prints
            // the error.
            audioRecord.startRecording();
            if(SIPProvider.DEBUG)
                Log.i("MediaDataRecord", "initializeRecorder: Recorder started ");

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Synchronized with releaseRecorder on this instance, so a read never runs while the recorder
     * is being released. The echo canceller gets sizeInShorts/80 frames, for example 2 for 160
     * shorts, based on the requested size rather than the count returned. It returns 0 when no
     * usable recorder exists.
     */
    public synchronized int read(short[] audioData, int offsetInShorts, int sizeInShorts) {

        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {

            int length = audioRecord.read(audioData, offsetInShorts, sizeInShorts);

            if (am.isSpeakerphoneOn()) {
                echoCanceller.cancelEchoDataPJ(audioData, sizeInShorts / 80);
            }

            if(SIPProvider.DEBUG)
                Log.i("MediaDataRecord", "read: data read: " + length);
            return length;
        }
        return 0;
    }

    /**
     * Only resumes an existing initialized recorder; after releaseRecorder, use initializeRecorder
     * instead.
     */
    public void startRecorder() {
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {

            audioRecord.startRecording();
            if(SIPProvider.DEBUG)
                Log.i("MediaDataRecord", "startRecorder: Recorder started ");
        }

    }

    public void stopRecorder() {
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
            if(SIPProvider.DEBUG)
                Log.i("MediaDataRecord", "stopRecorder: Recorder stopped ");
        }


    }

    /**
     * The recorder is stopped only if it is initialized, and then always released. The effects are
     * released too, so after this read returns 0 until initializeRecorder builds a new recorder.
     */
    public synchronized void releaseRecorder() {

        try {
            if (audioRecord != null) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                    audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
            if(SIPProvider.DEBUG)
                Log.i("MediaDataRecord", "releaseRecorder: Recorder released ");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (aec != null) {
                    aec.release();
                    aec = null;
                }
                if (ns != null) {
                    ns.release();
                    ns = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

}
