package com.elvalio.itelmobiledialer.chat.cameraAndImage;

import android.hardware.Camera;

/**
 * Rotation that makes the camera picture upright on the display.
 */
public class CameraUtil {
    /**
     * displayRotation in degrees (0, 90, 180, 270). Front cameras are mirrored, so their result is
     * compensated the other way.
     */
    @SuppressWarnings("deprecation")
    public static int getCameraDisplayOrientation(int cameraId, int displayRotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 0;
        }
        return orientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, info.orientation, displayRotation);
    }

    static int orientation(boolean front, int sensorOrientation, int displayRotation) {
        if (front) return (360 - (sensorOrientation + displayRotation) % 360) % 360;
        return (sensorOrientation - displayRotation + 360) % 360;
    }
}
