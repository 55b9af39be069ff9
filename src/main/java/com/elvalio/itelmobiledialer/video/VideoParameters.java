/*
 * Holds process-wide video call state in static fields and sends local broadcasts asking other
 * components to close the video screen or open an encoder or decoder. Only receivers registered in
 * this app for the matching action string get them.
 */
package com.elvalio.itelmobiledialer.video;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VideoParameters {

    public static final boolean	PREVIEW_SIZE_SMALL = true;
    public static final boolean	PLAYER_SURFACE_SIZE_SMALL = false;
    private static final boolean DEBUG = true;

    /**
     * Read by the encoder on each frame to choose how to rotate and mirror the camera image.
     */
    public static int CURRENT_DISPLAY_ROTATION = 0;
    public static int CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public static int CURRENT_ORIENTATION = 1;
    public static boolean receiveVideo = false;
    public static long videoStartTime = 0;

    /**
     * Volatile, so a write on one thread is seen by other threads that read it later.
     */
    public static volatile boolean sendVideoData = false;

    public static void sendVideoKillBroadcast(Context mContext, String string) {
        Intent intent = new Intent("kill_video_activity");
        // The caller's message travels under the video_crashed extra.
        intent.putExtra("video_crashed",string);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static void sendBroadcastToOpenFFMPEGEncoder(Context context) {
        Intent intent = new Intent("open_ffmpeg_encoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastToOpenFFMPEGDecoder(Context context,String from) {
        // DEBUG is fixed true, so each call logs its caller tag at error level.
        if (DEBUG) Log.e("VideoParameters", "sendBroadcastToOpenFFMPEGDecoder: called from : "+from);
        Intent intent = new Intent("open_ffmpeg_decoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastToOpenMediaCodecDecoder(Context context,String from) {
        if (DEBUG) Log.e("VideoParameters", "sendBroadcastToOpenMediaCodecDecoder: called from : "+from);
        Intent intent = new Intent("open_media_codec_decoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
