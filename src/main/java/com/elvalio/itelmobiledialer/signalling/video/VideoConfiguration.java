/*
 * Finds hardware H.264 ("video/avc") and H.263 ("video/3gpp") encoders through MediaCodecList and
 * stores each encoder's name and a chosen input color format in SharedPreferences, using NOT_FOUND
 * when nothing fits. executeVideoCodecInfoFetchingTask runs this on an AsyncTask. If a stored
 * encoder name already exists, the stored results are reused; otherwise the probe runs on API 17+,
 * while older devices are sent to FFmpeg. Device models in a fixed list are also marked to use
 * FFmpeg for H.264. onPostExecute then recomputes the public static availability flags from the
 * stored names, so those flags and the preferences are the state shared with callers.
 */
package com.elvalio.itelmobiledialer.signalling.video;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;

import com.elvalio.itelmobiledialer.util.Log;

import java.util.ArrayList;

public class VideoConfiguration {
    /**
     * Starts true and stays true until a task that returns "Executed" recomputes it in
     * onPostExecute.
     */
    public static boolean IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = true;
    /**
     * Set from stored encoder names in doInBackground, then set again on the main thread in
     * onPostExecute when the probe runs.
     */
    public static boolean IS_H264_CODEC_AVAILABLE;
    public static boolean IS_H263_1998_CODEC_AVAILABLE;
    /**
     * Model names whose H.264 encoding should use FFmpeg; within this class, only
     * populateFFMPEGDeviceList adds to it.
     */
    public static ArrayList<String> devicesManagedViaFFMPEG = new ArrayList<>();


    /**
     * Returns true as soon as any encoder lists a type exactly equal to mimeType; decoders are
     * skipped, and every codec and type seen is logged.
     */
    @TargetApi(16)
    public static boolean isCodecAvailableForMimeType(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            Log.i("SupportedCodec", "name : " + codecInfo.getName() + " isEncoder = " + codecInfo.isEncoder());
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    Log.i("SupportedCodec", "supports type : " + types[j]);
                    if (types[j].equals(mimeType))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the first encoder with a type containing mimeType and stores its name. It then stores
     * the first color format it supports, trying them in order: SemiPlanar, PackedSemiPlanar, TI
     * PackedSemiPlanar, Planar, then PackedPlanar. Only "video/avc" and "video/3gpp" have keys;
     * any other mimeType stores nothing.
     */
    @TargetApi(16)
    public static void setCodecAndColorFormat(String mimeType, SharedPreferences preferences) {

        // Runs on every call, so each probe appends the model list again; matching tests only
        // equality, so the repeats do not change the result.
        populateFFMPEGDeviceList();
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        // The loop condition stops at the first match, so codec order in MediaCodecList decides
        // which encoder wins.
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            Log.i("SupportedCodec", "name : " + info.getName() + " isEncoder = " + info.isEncoder());
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                boolean found = false;
                for (int j = 0; j < types.length && !found; j++) {
                    // Uses a substring test, unlike the exact match in
                    // isCodecAvailableForMimeType, so any type string containing mimeType counts.
                    if (types[j].contains(mimeType)) {
                        found = true;
                    }
                }
                if (found) {
                    codecInfo = info;
                }
            }
        }

        if (codecInfo != null) {
            if (mimeType.contains("video/avc")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, codecInfo.getName()).commit();
                Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME : " + codecInfo.getName());
            } else if (mimeType.contains("video/3gpp")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, codecInfo.getName()).commit();
                Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME : " + codecInfo.getName());
            }

            try {
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);


                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    Log.i("ColorFormat", "" + capabilities.colorFormats[i]);
                }


                // Each loop scans the full list for one format before the next format is tried, so
                // the priority order decides, not the order in which the encoder lists them. The
                // stored string is the decimal value of the matched MediaCodecInfo constant, and
                // the method returns as soon as one is stored.
                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        Log.i("ColorFormat", "COLOR_FormatYUV420SemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "21").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420SemiPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "21").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420SemiPlanar");
                        }
                        return;
                    }
                }

                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                        Log.i("ColorFormat", "COLOR_FormatYUV420PackedSemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "39").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420PackedSemiPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "39").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420PackedSemiPlanar");
                        }
                        return;
                    }

                }

                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                        Log.i("ColorFormat", "COLOR_TI_FormatYUV420PackedSemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "2130706688").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_TI_FormatYUV420PackedSemiPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "2130706688").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_TI_FormatYUV420PackedSemiPlanar");
                        }
                        return;
                    }
                }

                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        Log.i("ColorFormat", "COLOR_FormatYUV420SemiPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "19").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420Planar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "19").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420Planar");
                        }
                        return;
                    }
                }

                for (int i = 0; i < capabilities.colorFormats.length; i++) {
                    if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
                        Log.i("ColorFormat", "COLOR_FormatYUV420PackedPlanar found!");
                        if (mimeType.contains("video/avc")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "20").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420PackedPlanar");
                        } else if (mimeType.contains("video/3gpp")) {
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, "20").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : COLOR_FormatYUV420PackedPlanar");
                        }
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    MediaCodec testMediaCodec = MediaCodec.createEncoderByType("video/avc");

                    // Test format: 320x240 at 125000 bit/s, 15 fps, with a key frame every 1
                    // second.
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", 320, 240);

                    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 125000);
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                    mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
                    mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);

                    try{
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                        // configure throws if the encoder rejects this color format, which sends
                        // control to the Planar attempt.
                        testMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "21").commit();
                        Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420SemiPlanar");
                        // We are done!
                        testMediaCodec.release();
                        return;

                    } catch (Exception e2){
                        e2.printStackTrace();
                        Log.e("VideoConfiguration", "Exception while trying to configureWith mediacodec with COLOR_FormatYUV420SemiPlanar");

                        try {
                            // The same codec instance is retried with Planar after the failed
                            // configure.
                            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                            testMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, "19").commit();
                            Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : COLOR_FormatYUV420Planar");
                            // We are done!
                            testMediaCodec.release();
                            return;

                        } catch (Exception e3) {
                            e3.printStackTrace();
                            Log.e("VideoConfiguration", "Exception while trying to configureWith mediacodec with COLOR_FormatYUV420Planar");
                        }
                        // Both configure attempts failed; the codec is released and control falls
                        // through to store NOT_FOUND.
                        testMediaCodec.release();

                    }
                } catch (Exception e1){
                    e1.printStackTrace();
                    Log.e("VideoConfiguration", "Error while creating the testing mediacodec");
                }
            }

            // Reached when the encoder lists none of the five formats or the fallback test failed;
            // the color key for mimeType is set to NOT_FOUND.
            if (mimeType.contains("video/avc")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264, VideoConstants.NOT_FOUND).commit();
                Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 : " + VideoConstants.NOT_FOUND.toUpperCase());
            } else if (mimeType.contains("video/3gpp")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263, VideoConstants.NOT_FOUND).commit();
                Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 : " + VideoConstants.NOT_FOUND.toUpperCase());
            }

        } else {
            // No matching encoder: only the name key is set to NOT_FOUND, and the color format key
            // is left as it was.
            Log.e("VideoConfiguration", "codecInfo null");

            if (mimeType.contains("video/avc")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, VideoConstants.NOT_FOUND).commit();
                Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME : " + VideoConstants.NOT_FOUND.toUpperCase());
            } else if (mimeType.contains("video/3gpp")) {
                preferences.edit().putString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, VideoConstants.NOT_FOUND).commit();
                Log.i("VideoConfiguration", "saving sharedpref : VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME : " + VideoConstants.NOT_FOUND.toUpperCase());
            }

        }
    }


    /**
     * Each call starts a new task; the "" argument is ignored by doInBackground. AsyncTask.execute
     * must be called on the main thread.
     */
    public static void executeVideoCodecInfoFetchingTask(SharedPreferences pref) {
        VideoCodecConfigureTask videoCodecConfigureTask = new VideoCodecConfigureTask(pref);
        videoCodecConfigureTask.execute("");
    }


    private static class VideoCodecConfigureTask extends AsyncTask<String, Void, String> {

        /**
         * Read and written on the background thread, then read again on the main thread in
         * onPostExecute.
         */
        SharedPreferences preferences;

        VideoCodecConfigureTask(SharedPreferences pref) {
            preferences = pref;
        }

        /**
         * Returns "Old" when stored results are reused and "Executed" after probing or after
         * choosing FFmpeg. The default NOT_FOUND means a missing key counts as unavailable, so on
         * a first run both flags are false and the probe runs.
         */
        @Override
        protected String doInBackground(String... params) {

            String h264_codec = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, VideoConstants.NOT_FOUND);
            String h263_codec = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, VideoConstants.NOT_FOUND);

            IS_H264_CODEC_AVAILABLE = !h264_codec.equals(VideoConstants.NOT_FOUND);
            IS_H263_1998_CODEC_AVAILABLE = !h263_codec.equals(VideoConstants.NOT_FOUND);

            // If either encoder name is already stored, the probe is skipped. "Old" leaves
            // IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE unchanged in onPostExecute.
            if (IS_H264_CODEC_AVAILABLE || IS_H263_1998_CODEC_AVAILABLE) {
                Log.i("VideoConfiguration", "Device Model: " + Build.MODEL.toUpperCase());
                for (String deviceName : devicesManagedViaFFMPEG) {
                    // Compares case-insensitively by upper-casing both sides, so "sm-x1" matches
                    // "SM-X1".
                    if (deviceName.toUpperCase().equals(Build.MODEL.toUpperCase())) {
                        preferences.edit().putString(VideoConstants.VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264, VideoConstants.VIDEO_CODEC_LIBRARY_FFMPEG).commit();
                    }
                }
                return "Old";
            } else {
                // Only API 17 and above are probed. On API 16 and below, both names stay
                // NOT_FOUND, so onPostExecute sets both flags and
                // IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE to false.
                if (android.os.Build.VERSION.SDK_INT > 16) {
                    // H.264 is probed before H.263; each call writes its own pair of keys.
                    setCodecAndColorFormat("video/" + "avc", preferences);
                    setCodecAndColorFormat("video/" + "3gpp", preferences);
                } else {
                    preferences.edit().putString(VideoConstants.VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264, VideoConstants.VIDEO_CODEC_LIBRARY_FFMPEG).commit();
                    return "Executed";
                }

                // The model override runs after probing, so it applies even when a MediaCodec
                // encoder was found.
                Log.i("VideoConfiguration", "Device Model: " + Build.MODEL.toUpperCase());
                for (String deviceName : devicesManagedViaFFMPEG) {
                    if (deviceName.toUpperCase().equals(Build.MODEL.toUpperCase())) {
                        preferences.edit().putString(VideoConstants.VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264, VideoConstants.VIDEO_CODEC_LIBRARY_FFMPEG).commit();
                    }
                }
            }

            return "Executed";
        }

        /**
         * Runs on the main thread after doInBackground. Only "Executed" refreshes the flags, and
         * video calling counts as supported when either encoder name was stored.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Executed")) {
                String h264_codec = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME, VideoConstants.NOT_FOUND);
                String h263_codec = preferences.getString(VideoConstants.VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME, VideoConstants.NOT_FOUND);

                IS_H264_CODEC_AVAILABLE = !h264_codec.equals(VideoConstants.NOT_FOUND);
                IS_H263_1998_CODEC_AVAILABLE = !h263_codec.equals(VideoConstants.NOT_FOUND);

                IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE = IS_H264_CODEC_AVAILABLE || IS_H263_1998_CODEC_AVAILABLE;
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }


    }

    /**
     * Prefixes the capitalized manufacturer unless the model already starts with it,
     * case-sensitively. Manufacturer "abc" with model "Z1" gives "Abc Z1"; with model "abc Z1" it
     * gives "Abc Z1" from capitalizing the model alone.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input, returns s unchanged if its first char is upper case, and
     * otherwise upper-cases only the first character.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Depends only on the API level being 10 or more; it does not read the codec flags.
     */
    public static boolean isVideoCallingSupportedInThisDevice() {
        if (Build.VERSION.SDK_INT < 10) {
            return false;
        }
        return true;
    }

    /**
     * Appends without clearing. Entries may use any case, because the comparison in doInBackground
     * upper-cases both sides.
     */
    private static void populateFFMPEGDeviceList() {
        devicesManagedViaFFMPEG.add("SM-G900F");
        devicesManagedViaFFMPEG.add("SM-N915G");
        devicesManagedViaFFMPEG.add("SM-G7102");
        devicesManagedViaFFMPEG.add("SGH-T599N");
        devicesManagedViaFFMPEG.add("LG-P716");
        devicesManagedViaFFMPEG.add("SM-G355H");
        devicesManagedViaFFMPEG.add("GT-18262");
        devicesManagedViaFFMPEG.add("Symphony C6086");
        devicesManagedViaFFMPEG.add("C6086");
        devicesManagedViaFFMPEG.add("MediaPad 10 Link+");
        devicesManagedViaFFMPEG.add("GT-I9082");
        devicesManagedViaFFMPEG.add("SM-G531H");
    }
}
