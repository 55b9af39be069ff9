/*
 * Maps the stored "VIDEO_QUALITY" preference index to a video size, frame rate and bit rate, and
 * to a display label. get() overwrites one shared instance with the preset for the saved index.
 * save() stores a new index and posts its label to a static LiveData, which the settings view
 * model reads after getLiveCurrentVideoQuality refreshes it. The same index selects both an enum
 * constant and an entry in the videoQuality string array, so the order of the two must match.
 */
package com.elvalio.itelmobiledialer.account;

import androidx.lifecycle.MutableLiveData;

import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.material.R;

public class VideoQuality {
    public int getBitRate() {
        return bitRate;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    private VideoQuality() {

    }

    private static VideoQuality videoQuality = null;
    private int height = 720;
    private int width = 1280;
    private int fps = 20;
    private int bitRate = 1700;

    public static String getCurrentVideoQuality() {
        String[] qualities = Supplier.getResource().getStringArray(R.array.videoQuality);
        int qualityPosition = PreferenceDataManager.quickGet("VIDEO_QUALITY", 0);
        return qualities[qualityPosition];
    }

    private static MutableLiveData<String> data = new MutableLiveData<>();

    /**
     * Always returns the same instance, so a caller holding it sees its values change after a
     * later get() with a different saved index. An index outside 0..2 throws from the values()
     * lookup.
     */
    public static VideoQuality get() {
        if (videoQuality == null) {
            videoQuality = new VideoQuality();
        }
        int qualityPosition = PreferenceDataManager.quickGet("VIDEO_QUALITY", 0);
        // The lookup uses declaration order. For example, index 1 selects Medium, giving 640x480
        // at 17 fps and bit rate 1000.
        Quality quality = Quality.values()[qualityPosition];
        switch (quality) {
            case High:
                videoQuality.height = 720;
                videoQuality.width = 1280;
                videoQuality.fps = 20;
                videoQuality.bitRate = 1700;
                break;

            case Medium:
                videoQuality.height = 480;
                videoQuality.width = 640;
                videoQuality.fps = 17;
                videoQuality.bitRate = 1000;
                break;

            case Low:
                videoQuality.height = 480;
                videoQuality.width = 640;
                videoQuality.fps = 10;
                videoQuality.bitRate = 100;
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + qualityPosition);
        }

        return videoQuality;
    }

    private enum Quality {
        High(0),
        Medium(1),
        Low(2);

        private final int value;

        Quality(int i) {
            value = i;
        }
    }

    /**
     * which must be a valid index into the videoQuality array. postValue may be called from any
     * thread, and observers receive the value later on the main thread.
     */
    public static void save(int which) {
        PreferenceDataManager.quickPut("VIDEO_QUALITY", which);
        String[] qualities = Supplier.getResource().getStringArray(R.array.videoQuality);
        data.postValue(qualities[which]);
    }

    /**
     * setValue requires the main thread. Each call also resets the shared LiveData from
     * preferences.
     */
    static MutableLiveData<String> getLiveCurrentVideoQuality() {
        String currentVideoProfile = getCurrentVideoQuality();
        data.setValue(currentVideoProfile);
        return data;
    }
}
