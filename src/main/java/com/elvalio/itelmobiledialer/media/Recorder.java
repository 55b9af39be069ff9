/*
 * Records five seconds of microphone audio, 8000 Hz mono 16-bit PCM, into a raw file on the SD
 * card. It does this in 500 reads of 160 bytes each, which is 80000 bytes or 40000 samples.
 */
package com.elvalio.itelmobiledialer.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;

public class Recorder extends Thread {

    public void run() {
        // Audio priority keeps the reads from being delayed by other threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        try {
            byte[] buffer;
            buffer = new byte[160];

            File file;
            file = new File("/sdcard/test.raw");

            FileOutputStream out;
            out = new FileOutputStream(file);
            AudioRecord audioRec = null;
            try {
            audioRec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, 8192);

            audioRec.startRecording();

            int i;

            for (i = 0; i < 500; i++) {

                audioRec.read(buffer, 0, 160);
                out.write(buffer);
            }
            audioRec.stop();
            } finally {
                if (audioRec != null) {
                    audioRec.release();
                }
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
