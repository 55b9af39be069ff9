/*
 * Runs a dedicated thread that captures or synthesizes 8 kHz audio, encodes it with the negotiated
 * codec and sends it as RTP-style UDP packets to the call's media address, with keypad events sent
 * as separate packets. The constructor starts the thread paused, and it blocks on a shared lock.
 * resumeMedia reloads the packet settings and keeps notifying that lock until the thread clears
 * the paused flag; pause stops the duration display and finishes any call recording as a WAV file.
 * Each audio pass picks a sample source (ringback or hold tone from assets, silence when muted,
 * otherwise the recorder) and may mix it with received audio into the recording file. It then
 * encodes into the shared data buffer after the header, appends sequence and timing fields,
 * applies the configured packet transforms, and sends directly or through the social-bypass socket
 * manager. Call duration text reaches call event listeners about every half second, and release
 * stops and joins the thread.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Extends Thread so the send loop owns its thread; the constructor calls start() itself, so
 * everything run reads at its top must already be set in the constructor by then.
 */
public class MediaDataSend extends Thread{

    private SIPProvider sipProvider;
    private MediaInfo mediaInfo;

    /**
     * Source of captured samples; obtained once per instance and re-initialized each time the loop
     * leaves the paused state.
     */
    private MediaDataRecord mediaRecorder;

    /**
     * Set true at the top of run and cleared by release, which ends the send loop after its
     * current pass.
     */
    private volatile boolean running = false;
    /**
     * True when the STUN settings ask for the header-prefix mode, where a configured prefix
     * replaces the 12-byte header and the sequence number trails the payload instead.
     */
    private volatile boolean byteSaver = false;

    /**
     * Starts true, so a newly started thread parks on lock until resumeMedia is called; pause sets
     * it, and only the loop clears it, after its wait returns.
     */
    private volatile boolean paused = true;

    /**
     * Monitor used only for the pause handshake between the loop thread and resumeMedia.
     */
    private final Object lock = new Object();

    /**
     * Pending keypad event code 0–11, or -1 when none; accessed through the synchronized getter
     * and setter so a key set from another thread is seen by the loop.
     */
    private volatile int dtmf = -1;

    /**
     * Audio packet backed by data, so each send carries whatever was written into data during that
     * pass.
     */
    private volatile DatagramPacket packet;
    /**
     * mutePacket and dummyPacket both start out backed by muteData, a zero-filled array the size
     * of data; dummyPacket switches to its own array once a filler frame is sent.
     */
    private volatile DatagramPacket mutePacket;
    private volatile DatagramPacket dummyPacket;

    byte muteData[];

    /**
     * Sample counts, not byte counts, of the three tones loaded from assets; set as a side effect
     * of the read methods and used as wrap bounds in run.
     */
    private int rbtFileLength = 0;
    private int holdFileLength = 0;
    private int beepFileLength = 0;

    /**
     * Static, so muting applies to every instance at once; while set the loop encodes silence and,
     * for duplicate sends, substitutes mutePacket.
     */
    public static volatile boolean muteFlag = false;
    /**
     * Capacity of the OPUS output buffer, equal to the size of data.
     */
    private final int SEND_MAX_BUFFER_SIZE = 2000;
    public static int clippingToTerVoice = 0;

    private SocialMediaSocketManager mSocialMediaSocketManager = null;
    /**
     * Read once from the player; when true, captured audio is halved instead of being multiplied
     * by the configured gain.
     */
    private boolean echoProblem;

    /**
     * Raw little-endian PCM stream for call recording; open only from resume or first answered
     * pass until pause closes it and rewrites the file as WAV.
     */
    private OutputStream recordPCMOS = null;
    private File recordPCMFile = null;
    /**
     * One packet's worth of samples, 80 per frame; reallocated by resumeMedia when the frame count
     * changes.
     */
    short[] recordBuffer;
    /**
     * Packet duration in milliseconds, 10 per frame; e.g. 20 for two frames.
     */
    private long timeToWait;


    /**
     * Reads the header mode and echo setting, builds the three packets and starts the thread at
     * once; because paused starts true, the thread just waits on lock until resumeMedia. Field
     * initializers run before this body, so data already holds 2000 bytes when muteData is sized
     * from it.
     */
    public MediaDataSend(SIPProvider sProvider, MediaInfo mInfo) {
        super("MediaDataSend");

        sipProvider = sProvider;
        mediaInfo = mInfo;
        byteSaver = (SIPProvider.getStunInfo().byteSaver>0) ? true : false;

        echoProblem = MediaDataPlayer.echoGeneratedByGainforDevice();

        muteData = new byte[data.length];
        packet = new DatagramPacket(data, data.length);
        mutePacket = new DatagramPacket(muteData, muteData.length);
        dummyPacket = new DatagramPacket(muteData, muteData.length);
        // The recorder is fetched here but only initialized by the loop after each wake-up.
        mediaRecorder = MediaDataRecord.getMediaRecorder(sipProvider);
        start();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Marks the loop as paused, hides the duration timer and, if a recording is open, closes it
     * and turns the raw PCM into a WAV file before telling dialer listeners and the media scanner.
     * The loop reads paused only at the top of a pass, so a pass already under way still finishes
     * and sends its packet.
     */
    public synchronized void pause() {
        paused = true;

        if (SIPProvider.DEBUG) {
            Log.i("MediaDataSend", mediaInfo.callParameters.inviteCallIDStr.toString()+ " Pausing audio Sending " + mediaInfo.mediaAddress);
        }

        stopCallDurationDisplay();
        tcpSendCount = 1;

        synchronized (this) {
            if (recordPCMOS != null) {
                try {
                    recordPCMOS.flush();
                    recordPCMOS.close();
                    // Runs after close so every raw byte is on disk before the file is renamed and
                    // re-read for the WAV header.
                    prepareWAVFile(recordPCMFile);

                    if (SIPProvider.callLog != null) {
                        for (DialerEventListener dialerEventListener : sipProvider.getDialerEventListeners())
                            dialerEventListener.onAudioRecordFileCreated(recordPCMFile, SIPProvider.callLog.recordFilePath);
                    }

                    recordPCMOS = null;
                    // Older platforms are asked to rescan all external storage; newer ones scan
                    // only the new file, so the recording becomes visible to media apps.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        sipProvider.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    } else {
                        sipProvider.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(recordPCMFile)));
                    }
                    // Clearing both references lets a later resume or the loop open a fresh
                    // recording file.
                    recordPCMFile = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads packet settings from the STUN info, rebuilds the header and wakes the loop. The
     * notify is repeated every 5 ms until the loop clears paused, because a notify sent before the
     * loop reaches lock.wait() finds no waiter and is lost. Example: if the loop is still
     * finishing a pass, the first notifies do nothing, and the next one after it starts waiting
     * releases it.
     */
    public synchronized void resumeMedia() {
        framePerPacket = SIPProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET;
        duplicateOutGoingPacket = SIPProvider.getStunInfo().duplicateOutgoingPacket;
        rtpHeaderLength = SIPProvider.getStunInfo().getRtpHeaderLength();
        byteSaver = (SIPProvider.getStunInfo().byteSaver > 0)?true:false;
        // Header-prefix mode: the payload starts right after the configured prefix, which is
        // copied to the front of data; with a prefix length of 0 the payload starts at byte 0 and
        // nothing is copied.
        if (byteSaver) {
            index = rtpHeaderLength;
            if(rtpHeaderLength > 0){
                ByteArray b = SIPProvider.getStunInfo().RTP_HEADER;
                System.arraycopy(b.arr, b.offset, data, 0, rtpHeaderLength);
            }
        } else {
            //fix header
            index = 12;
            // Standard 12-byte RTP header: byte 0 selects version 2, byte 1 carries the remote
            // payload type and bytes 8–11 a fixed SSRC; sequence and timestamp bytes 2–7 are
            // written per packet.
            data[0] = (byte) 0x80;
            data[1] = (byte) mediaInfo.remotePayloadType;
            data[8] = 25;
            data[9] = '.';
            data[10] = ' ';
            data[11] = 'M';
        }

        // OPUS always packs six frames per packet, overriding the configured count, so
        // recordBuffer then holds 480 samples.
        if(mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS){
            framePerPacket = 6;
        }
        recordBuffer = new short[80 * framePerPacket];
        timeToWait = framePerPacket * 10;

        // The social-bypass manager is created once and reused across resumes; sendMediaData
        // relies on it existing whenever this flag is 1.
        if(SIPProvider.getStunInfo().enableSocialBypass == 1) {
            if (mSocialMediaSocketManager == null) {
                mSocialMediaSocketManager = new SocialMediaSocketManager(sipProvider, mediaInfo);
            }
        }
        while (paused) {
            synchronized (lock) {
                lock.notify();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        tcpSendCount = 1;
        // Received frames queued while paused are dropped, so the recording mix starts in step
        // with the resumed audio.
        if(MediaDataPlayer.recordQueue!=null)
            MediaDataPlayer.recordQueue.clear();

        // Opens the raw PCM recording file now if recording is on; the loop also opens it lazily
        // once the call is answered.
        if(SIPProvider.isCallRecordingEnabled && SIPProvider.callRecordingFileName!=null ){
            try{
                recordPCMFile = new File(SIPProvider.callRecordingFileName);
                recordPCMOS = new FileOutputStream(recordPCMFile);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Points all three packets at a new destination; sendMediaData still resets the address from
     * mediaInfo before each send.
     */
    public void updateMediaAddress(InetSocketAddress address) {
        packet.setSocketAddress(address);
        mutePacket.setSocketAddress(address);
        dummyPacket.setSocketAddress(address);
    }

    /**
     * Packet buffer: header in [0, index), encoded payload after it, then any trailer bytes;
     * reused for every audio packet.
     */
    private byte data[] = new byte[2000];

    /**
     * One 80-sample frame as 160 little-endian bytes for the recording file.
     */
    private byte [] dataToWrite = new byte[160];

    /**
     * Send loop. Each pass takes one of three paths: park while paused, send a pending keypad
     * event, or build and send one audio packet of framePerPacket frames. seqNo and timeStamp are
     * locals, so they carry on across pauses, and the keypad path advances the same seqNo as
     * audio. Exceptions inside a pass are printed and the loop continues; only clearing running
     * ends it, after which the OPUS encoder is closed.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        running = true;

        int seqNo = 1;
        int timeStamp = 909000;

        framePerPacket = SIPProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET;
        duplicateOutGoingPacket = SIPProvider.getStunInfo().duplicateOutgoingPacket;

        rtpHeaderLength = SIPProvider.getStunInfo().getRtpHeaderLength();

        // Tones are loaded once per thread; one that fails to load stays null and its branch below
        // is then skipped.
        short[] dataRBT = readRBT();
        short[] dataHold = readHold();
        short[] dataBeep = readRecordBeep();
        // Read positions, in samples, into the ringback, hold and beep tones; each wraps back to 0
        // near the end of its tone.
        int i = 0, j = 0, k = 0;
        beepStartedTime = 0;

        byteSaver = (SIPProvider.getStunInfo().byteSaver > 0)?true:false;
        // Same header setup as resumeMedia, done here so the first pass has a header even before
        // any resume.
        if (byteSaver) {
            index = rtpHeaderLength;
            if(rtpHeaderLength > 0){
                ByteArray b = SIPProvider.getStunInfo().RTP_HEADER;
                System.arraycopy(b.arr, b.offset, data, 0, rtpHeaderLength);
            }
        } else {
            //fix header
            index = 12;
            data[0] = (byte) 0x80;
            data[1] = (byte) mediaInfo.remotePayloadType;
            data[8] = 25;
            data[9] = '.';
            data[10] = ' ';
            data[11] = 'M';
        }

        if(mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS){
            framePerPacket = 6;
        }

        recordBuffer = new short[80 * framePerPacket];
        byte[] encodedData = new byte[SEND_MAX_BUFFER_SIZE];
        byte[] writeBuffer = new byte[recordBuffer.length*2];

        // tempRecordBuffer holds the frame being encoded; checkArray keeps the last frame of a
        // fully voiced packet for the optimized codecs, and the two arrays are swapped rather than
        // copied.
        short[] tempRecordBuffer = new short[80];
        short[] checkArray = new short[80];

        // True while checkArray holds a voiced frame that has not yet been passed to the silence
        // encoder.
        boolean voicedFrameHeld= false;

        DatagramSocket mediaSocket = mediaInfo.mediaSocket;

        timeToWait = framePerPacket * 10;
        ULaw ul = ULaw.getInstance();
        ALaw al = ALaw.getInstance();


        AudioInterface audioInterface =AudioInterface.getInstance();
        // Built for 8 kHz with the frame count known at thread start; resumeMedia does not rebuild
        // it.
        OPUSInterface opusInterface = new OPUSInterface(8000,framePerPacket);

        // Number of packets in about half a second, used to throttle duration updates. Example:
        // two frames per packet is 20 ms, so 500 / 20 = 25; above 50 frames the division gives 0
        // and 2 is used instead.
        int timerForGui = (500/ (framePerPacket*10));
        if(timerForGui<=0)timerForGui = 2;

        while (running) {
            try {
                // An interrupt from release also ends the wait; finally clears paused either way,
                // and the running check below decides whether to continue.
                if (paused) {
                    synchronized (lock) {
                        try {
                            lock.wait();
                        } catch (Exception e) {
                        } finally {
                            paused = false;
                        }
                    }
                    // Picks up the call's current socket and address, drops any key pressed while
                    // paused, and re-initializes the recorder before the first audio pass.
                    mediaSocket = mediaInfo.mediaSocket;
                    packet.setSocketAddress(mediaInfo.mediaAddress);
                    setDtmf(-1);
                    // Checked after the wait so a release during a pause exits without touching
                    // the recorder.
                    if (!running) break;
                    mediaRecorder.initializeRecorder();

                } else if (getDtmf() != -1) {

                    // Keypad packets use their own 16-byte buffer, a 12-byte header plus a 4-byte
                    // event. The timestamp stays fixed for the whole event, and the audio
                    // timestamp does not advance while the event is sent.
                    byte[] dtmfData = new byte[16];
                    DatagramPacket dtmfPacket = new DatagramPacket(dtmfData, 16);
                    dtmfPacket.setSocketAddress(mediaInfo.mediaAddress);

                    dtmfData[4] = (byte) ((timeStamp >> 24) & 0xff);
                    dtmfData[5] = (byte) ((timeStamp >> 16) & 0xff);
                    dtmfData[6] = (byte) ((timeStamp >> 8) & 0xff);
                    dtmfData[7] = (byte) (timeStamp & 0xff);
                    dtmfData[0] = (byte) 0x80;
                    // Byte 1 sets the marker bit together with payload type 96 or, for any other
                    // negotiated type, 101.
                    if (mediaInfo.dtmfPayloadType == 96) {
                        dtmfData[1] = (byte) 0xe0;
                    } else {
                        dtmfData[1] = (byte) 0xe5;
                    }
                    dtmfData[8] = 25;
                    dtmfData[9] = '.';
                    dtmfData[10] = ' ';
                    dtmfData[11] = 'M';

                    // Sends one packet per prepareNextDTMF call, back to back with no sleep, until
                    // it reports no more. Sequence bytes are written before the call advances
                    // seqNo; for digit 0 starting at S, the first four packets carry S, the next
                    // seven S+1 to S+7 and the last two S+8. seqNo is left at S+8, so the next
                    // audio packet is numbered S+9.
                    boolean wil = true;
                    int count = 1;
                    int result[];
                    while (wil) {

                        dtmfData[2] = (byte) ((seqNo >> 8) & 0xff);
                        dtmfData[3] = (byte) (seqNo & 0xff);

                        // result[0] is the status, result[1] the next step and result[2] the
                        // updated sequence number.
                        result = prepareNextDTMF(getDtmf(), count, seqNo, dtmfData);
                        count = result[1];
                        seqNo = result[2];

                        // Status 0 (event finished) and -1 (unknown code) both end the event and
                        // clear the pending key without sending.
                        if (result[0] > 0) {
                            sendMediaData(mediaSocket, dtmfPacket, true);
                        } else {
                            wil = false;
                            setDtmf(-1);
                        }
                    }

                } else {
                    // frameSize counts bytes written after index for this packet: payload first,
                    // then any trailer.
                    frameSize = 0;

                    // Samples per packet, e.g. 160 for two frames.
                    int recordLength = 80 * framePerPacket;

                    Log.v("MediaDataSend", mediaInfo.callParameters.inviteCallIDStr.toString()+" sendRBTFlag: " + mediaInfo.sendRBTFlag + " (rbtData != null): " + (dataRBT != null) + " sendHoldFlag: " + (mediaInfo.getSendHoldFlag() || SIPProvider.sendHoldFlag));
                    // Ringback takes priority over hold, and hold over mute. When the next chunk
                    // would reach the tone's end, recordBuffer keeps the previous chunk for that
                    // pass and the position wraps. Example: a 1000-sample tone read in 160-sample
                    // chunks copies at positions 0 through 800, reuses the last chunk at 960, then
                    // restarts at 0.
                    if (mediaInfo.sendRBTFlag && dataRBT != null) {
                        if(i + recordLength < rbtFileLength){
                            System.arraycopy(dataRBT, i, recordBuffer, 0, recordLength);
                        }
                        if (i < rbtFileLength - recordLength) {
                            i += recordLength;
                        } else {
                            i = 0;
                        }
                        // These sources don't wait on capture, so the sleep spaces packets at 9 ms
                        // per frame, e.g. 18 ms for a 20 ms packet.
                        try {
                            Thread.sleep(framePerPacket * 9);
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }
                    } else if ((mediaInfo.getSendHoldFlag() || SIPProvider.sendHoldFlag) && dataHold != null) {
                        if(j + recordLength < holdFileLength){
                            System.arraycopy(dataHold, j, recordBuffer, 0, recordLength);
                        }
                        if (j < holdFileLength - recordLength) {
                            j += recordLength;
                        } else {
                            j = 0;
                        }
                        try {
                            Thread.sleep(framePerPacket * 9);
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }
                    } else if (muteFlag) {

                        // Zeros are encoded and sent, so packets keep flowing while muted.
                        Arrays.fill(recordBuffer, (short) 0);

                        try {
                            Thread.sleep(framePerPacket * 9);
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }

                    } else {
                        // Live path: captured samples are halved on devices flagged for echo,
                        // otherwise multiplied by terVoiceGain when it is above 1.
                        mediaRecorder.read(recordBuffer, 0, recordLength);
                        if (echoProblem) {
                            MediaDataPlayer.applyGain(recordBuffer, 0, recordLength, 0.5);
                        } else {
                            if (SIPProvider.getStunInfo().terVoiceGain > 1) {
                                MediaDataPlayer.applyGain(recordBuffer, 0, recordLength, (double) SIPProvider.getStunInfo().terVoiceGain); // gain multiple
                            }
                        }
                    }

                    // Recording runs only once the call is answered: each 80-sample frame of
                    // outgoing audio is mixed with one queued received frame, clipped to the
                    // 16-bit range, and written as 160 bytes. Example: 30000 + 5000 = 35000 is
                    // written as 32767.
                    if(SIPProvider.isCallRecordingEnabled && SIPProvider.callState == CallState._200_OK){
                        try{
                            // Opens the file lazily if resumeMedia did not, but never while
                            // paused, so pause's close isn't followed by a reopen.
                            if(recordPCMOS== null && SIPProvider.callRecordingFileName!=null && !paused) {
                                recordPCMFile = new File(SIPProvider.callRecordingFileName);
                                recordPCMOS = new FileOutputStream(recordPCMFile);
                            }
                            short[] temp = null;
                            short[] shortTempRecords = null;

                            // One step per 80-sample frame, e.g. offsets 0 and 80 for a 160-sample
                            // packet.
                            for (int dataNumber = 0; dataNumber <= recordBuffer.length - 80; dataNumber += 80) {
                                shortTempRecords = new short[80];
                                System.arraycopy(recordBuffer, dataNumber, shortTempRecords, 0, 80);

                                // Each outgoing frame consumes at most one queued received frame.
                                if(MediaDataPlayer.recordQueue!=null)
                                    temp = MediaDataPlayer.recordQueue.poll();

                                // With no received frame queued, the outgoing frame alone is
                                // written; a frame is written at every step either way.
                                if(temp==null && shortTempRecords!=null) {
                                    ByteBuffer.wrap(dataToWrite).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortTempRecords);
                                } else if(temp!=null && shortTempRecords==null) {
                                    ByteBuffer.wrap(dataToWrite).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(temp);
                                }else {
                                    // The sum is taken in int and clamped before narrowing, so
                                    // loud passages clip instead of wrapping to the opposite sign.
                                    for (int index = 0; index < 80; index++) {
                                        int sum = shortTempRecords[index] + temp[index];
                                        if (sum > 32767) {
                                            shortTempRecords[index] = (short) 32767;
                                        } else if (sum < -32768) {
                                            shortTempRecords[index] = (short) -32768;
                                        } else {
                                            shortTempRecords[index] = (short) sum;
                                        }
                                    }
                                    ByteBuffer.wrap(dataToWrite).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortTempRecords);
                                }

                                if(recordPCMOS!=null)recordPCMOS.write(dataToWrite);
                            }
                            // The beep is mixed into the outgoing audio after the frame went to
                            // the file, so the remote side hears it but the recording file does
                            // not contain it. It plays chunk by chunk until fewer than
                            // recordLength samples remain, then stops and resets until
                            // updateDuration sets sendBeep again.
                            if(sendBeep){
                                if (k + recordLength < beepFileLength) {
                                    for (int l = 0; l < recordLength; l++) {
                                        int sumToRecordBuffer = recordBuffer[l] + dataBeep[k+l];
                                        if(sumToRecordBuffer >32767){
                                            recordBuffer[l] = (short)32767;
                                        }else if(sumToRecordBuffer<-32768){
                                            recordBuffer[l] = (short)-32768;
                                        }else{
                                            recordBuffer[l] = (short)sumToRecordBuffer;
                                        }
                                    }
                                    k+=recordLength;
                                }else{
                                    k=0;
                                    sendBeep = false;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Non-OPUS codecs encode frame by frame into data at index + frameSize; ii
                    // ends as the number of frames consumed, and the timestamp advances 80 per
                    // frame.
                    if (mediaInfo.audioPayloadType != CallConstants.AudioCodecs.CODEC_OPUS) {

                        // Silence is judged once for the whole packet, so with the optimized
                        // codecs every frame of it takes the same branch.
                        boolean issilence = DTHVAD.isAllSilence(recordBuffer, recordLength);

                        Log.i("MediaDataSend", mediaInfo.callParameters.inviteCallIDStr.toString()+" issilence = " + issilence);

                        int ii = 0;  //0..framePerPacket
                        mainloop:for (ii=0; ii<framePerPacket && running; ++ii) {

                            System.arraycopy(recordBuffer, ii*80, tempRecordBuffer, 0, 80);
                            // AudioInterface.encode reports what it wrote: 10 is a full frame and
                            // encoding goes on; 2 is a short frame and 0 is nothing, and both end
                            // the packet early. The explicit ++ii counts that frame, since
                            // breaking the labeled loop skips the loop's own increment. Example:
                            // with three frames and a 2 on the second, frameSize is 12 and the
                            // timestamp advances 160.
                            if(mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G729){
                                int encoderRes = audioInterface.encode(tempRecordBuffer,data,index+frameSize);

                                switch (encoderRes) {
                                    case 2:
                                        frameSize += 2;
                                        ++ii;
                                        break mainloop;
                                    case 0:
                                        ++ii;  //count this packet as part of framePerPacket
                                        break mainloop;
                                    case 10:
                                        frameSize += 10;
                                        break;
                                    default:
                                        throw new RuntimeException("Unknown value returned by AudioInterface.encode");
                                }
                            }
                            else if(mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW){
                                // The returned length is added to frameSize so the next frame
                                // lands right after this one.
                                int len = ul.encode(tempRecordBuffer, index+frameSize, data, 80);
                                frameSize += len;
                            }
                            else if(mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW){
                                int len = al.encode(tempRecordBuffer, index+frameSize, data, 80);
                                frameSize += len;
                            }
                            else{
                                // Optimized codecs: silent packets go through AudioInterface at 10
                                // bytes per frame, voiced ones through the A-law or µ-law encoder.
                                if (issilence) {
                                    // A held voiced frame is encoded first at the same offset;
                                    // frameSize is not advanced between the two calls, so the
                                    // current frame's output then overwrites those bytes in data.
                                    if(voicedFrameHeld){
                                        audioInterface.encode(checkArray, data, index + frameSize);
                                        voicedFrameHeld=false;
                                    }
                                    audioInterface.encode(tempRecordBuffer,data,index+frameSize);
                                    frameSize += 10;
                                }
                                else {
                                    if(mediaInfo.audioPayloadType==CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW) {
                                        int len = al.encode(tempRecordBuffer, index + frameSize, data, 80);
                                        frameSize += len;
                                    }else if(mediaInfo.audioPayloadType==CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW) {
                                        int len = ul.encode(tempRecordBuffer, index + frameSize, data, 80);
                                        frameSize += len;
                                    }
                                    // True only after the last frame of a packet in which every
                                    // frame produced 80 bytes, e.g. 160 after two voiced frames;
                                    // that last frame is then kept in checkArray by swapping
                                    // arrays.
                                    if (frameSize == 80 * framePerPacket) {
                                        voicedFrameHeld = true;
                                        short[] temp = tempRecordBuffer;
                                        tempRecordBuffer = checkArray;
                                        checkArray = temp;
                                    }
                                }
                            }
                        }
                        timeStamp += 80 * ii;  //80 = n samples per frame that was consumed
                    } else {
                        /* OPUS ENCODER if payload type is 120*/
                        int len = opusInterface.encode(recordBuffer,recordBuffer.length,encodedData);
                        // OPUS encodes the whole 480-sample buffer in one call into encodedData,
                        // and the bytes are copied after the header; here the timestamp advances
                        // 160 per frame.
                        frameSize +=len;
                        System.arraycopy(encodedData, 0, data, index, len);
                        if(SIPProvider.DEBUG)
                            Log.i("MediaDataSend", mediaInfo.callParameters.inviteCallIDStr.toString()+ " in MediaDataSend Audio Data encoded. length is: " + data[index] + " framesize: "+frameSize);
                        timeStamp += 160*framePerPacket;
                    }

                    // Incremented before being written, so the first audio packet carries 2.
                    seqNo++;

                    // Static, so it sums across instances: encoded payload bytes, counted before
                    // trailers are added.
                    MediaInfo.sentDataCount +=frameSize; // added data frame count

                    // Header-prefix mode has no timestamp; the sequence number follows the payload
                    // low byte first, optionally preceded by the first payload byte XORed with the
                    // remote payload type. Example: seqNo 0x0203 gives a trailer ending 0x03,
                    // 0x02, three bytes in all with the codec byte.
                    if (byteSaver) {
                        if (SIPProvider.getConfiguaration().getSendAudioCodecinMedia()){
                            data[rtpHeaderLength + frameSize] = (byte) (data[rtpHeaderLength] ^  (byte)mediaInfo.remotePayloadType);
                            data[rtpHeaderLength + frameSize + 1] = (byte) (seqNo & 0xff);
                            data[rtpHeaderLength + frameSize + 2] = (byte) ((seqNo >> 8) & 0xFF);
                            frameSize += 3;
                        }
                        else{
                            data[rtpHeaderLength + frameSize ] = (byte) (seqNo & 0xff);
                            data[rtpHeaderLength + frameSize + 1] = (byte) ((seqNo >> 8) & 0xFF);
                            frameSize += 2;
                        }

                    } else {
                        // Full header: sequence big-endian in bytes 2–3 and timestamp big-endian
                        // in bytes 4–7; only the low 16 and 32 bits are sent, so both wrap.
                        data[2] = (byte) ((seqNo >> 8) & 0xff);
                        data[3] = (byte) (seqNo & 0xff);
                        data[4] = (byte) ((timeStamp >> 24) & 0xff);
                        data[5] = (byte) ((timeStamp >> 16) & 0xff);
                        data[6] = (byte) ((timeStamp >> 8) & 0xff);
                        data[7] = (byte) (timeStamp & 0xff);
                    }

                    // Duration text is refreshed only after startCallDurationDisplay, at most
                    // every timerForGui packets or half a second, and not within the first half
                    // second of the call.
                    if(startTime >0){
                        if(seqNo % timerForGui==0  || ((System.currentTimeMillis() - currentTime)>500) ){
                            currentTime = System.currentTimeMillis();
                            if((currentTime - lastTime)>500)
                                updateDuration();
                        }
                    }

                    // Total bytes to send: header plus payload plus any trailer.
                    int sendLength = index + frameSize ;

                    // Drops the final byte; in header-prefix mode that is the high byte of the
                    // trailing sequence number.
                    if(SIPProvider.getStunInfo().useOneByteSequence != 0){
                        sendLength--;
                    }

                    // Reshapes the packet: it shifts right one byte, original byte 1 moves to byte
                    // 0, byte 2 stores the original length minus 2, and the packet is padded to a
                    // random size. Example: a 30-byte packet becomes 31 bytes, is padded to a
                    // length from 31 to 655, then gains 2 bytes.
                    if(SIPProvider.getStunInfo().randomOutgoingPacket){
                        System.arraycopy(data, 0, data, 1, sendLength);
                        data[0] = data[2] ;
                        data[2] = (byte) ((sendLength-2)&0xff);
                        sendLength++;
                        int seqLoc = sendLength - 2;

                        sendLength = sendLength + random() % (656-sendLength);
                        // Re-appends the last two original bytes, the sequence trailer in
                        // header-prefix mode, at the new end; the first of them is then zeroed in
                        // place at the position byte 2 points to.
                        data[sendLength++] = data[seqLoc];
                        data[sendLength++] = data[seqLoc+1];
                        data[(data[2] & 0xff)+1] = 0;
                    }else if(SIPProvider.getStunInfo().duplicateOutgoingPacket != 0){
                    }

                    // XORs bytes 1 onward with byte 0, which is randomized when a header prefix is
                    // in use and left as it is otherwise; repeating the XOR with byte 0 restores
                    // the packet.
                    if(SIPProvider.getStunInfo().useXorRTP !=0){
                        if(rtpHeaderLength >0){
                            data[0] = (byte) (Math.random() * 255);

                        }
                        for(int xor = 1; xor< sendLength; xor++){
                            data[xor] = (byte)((data[xor] ^ data[0]) & 0xFF);
                        }
                    }
                    // Length is set right before sending because the duplicate sends below
                    // lengthen the same packet.
                    packet.setLength(sendLength);
                    sendMediaData(mediaSocket, packet, false);

                    // Each duplicate is either a mute packet or the same bytes with a 2–4 byte
                    // trailer counting up to 255, e.g. 253, 254, 255 for length 3. The length is
                    // redrawn while the last real byte equals the value one below the trailer's
                    // first byte (252 for length 3), so that byte never extends the run.
                    if(duplicateOutGoingPacket !=0){
                        for(int p=0; p< duplicateOutGoingPacket; p++){

                            if (muteFlag) {
                                sendMediaData(mediaSocket, mutePacket, true);
                            } else {
                                int duplicateLength = 2 + random() % 3;

                                int lastChar = data[sendLength-1] & 0xff;

                                while (255 - duplicateLength == lastChar) {
                                    duplicateLength = 2 + random() % 3;
                                }

                                packet.setLength(sendLength + duplicateLength);
                                int s=0;
                                for( int ii = duplicateLength - 1; ii >= 0; ii--){
                                    data[sendLength + ii] = (byte) (255 - s);
                                    s++;
                                }
                                sendMediaData(mediaSocket,packet,true);   //just duplicate send
                            }
                        }
                    }

                    // About one pass in five also sends a filler packet of sendDummyBigFrame plus
                    // 0–199 bytes; dummyPacket then keeps this new array instead of muteData.
                    if(SIPProvider.getStunInfo().sendDummyBigFrame != 0 && (random() % 10 < 2)){
                        int dummyLength = SIPProvider.getStunInfo().sendDummyBigFrame + random()%200 ;
                        ByteArray ba = new ByteArray(dummyLength);
                        for(int c = 0; c< dummyLength -1; c++){
                            ba.append(random());
                        }
                        dummyPacket.setData(ba.arr);
                        dummyPacket.setLength(dummyLength);
                        sendMediaData(mediaSocket, dummyPacket, true);
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        opusInterface.close();
    }
    int startFlag = Integer.MIN_VALUE;
    int endFlag = Integer.MAX_VALUE;
    /**
     * Per-packet settings shared by run and resumeMedia: frames per packet, duplicate count,
     * header prefix length, payload offset in data, and bytes written after that offset so far.
     */
    private int framePerPacket, duplicateOutGoingPacket, rtpHeaderLength, index, frameSize=0;

    /**
     * Formats the time since startCallDurationDisplay as MM:SS, with H: in front once past an
     * hour, and sends it to every call event listener, or ON_HOLD while either side holds.
     * Example: 3,725,000 ms gives "1:", leaving 125,000 ms for "02:", leaving 5,000 ms for "05",
     * so 1:02:05. It also arms the recording beep once a minute while an answered call is
     * recorded.
     */
    private void updateDuration() {
        builder.setLength(0);

        // lastTime is set only when the display starts, so this is elapsed call time, not time
        // since the previous update.
        duration = currentTime-lastTime;

        // beepStartedTime starts at 0, so the first check after answering arms a beep at once;
        // later ones follow every 60 seconds.
        if(SIPProvider.isCallRecordingEnabled && SIPProvider.callState == CallState._200_OK && (currentTime-beepStartedTime) > 60*1000){
            beepStartedTime = currentTime;
            sendBeep = true;
        }

        if(duration >60*60*1000){
            builder.append(duration / (60*60*1000));
            builder.append(':');
            duration%=(60*60*1000);
        }

        if(duration>60*1000){
            if((duration/(60*1000))<10)
                builder.append('0');
            builder.append(duration / (60*1000));
            builder.append(':');
            duration%=(60*1000);
        }else {
            builder.append("00:");
        }
        if((duration/1000) <10)
            builder.append('0');
        builder.append(duration / 1000);

        if (SIPProvider.DEBUG) Log.d("MediaDataSend", mediaInfo.callParameters.inviteCallIDStr.toString()+" Current Duration: " + builder.toString() + " HoldFlag: " + mediaInfo.getSendHoldFlag());

        for (CallEventListener callEventListener : sipProvider.getCallEventListeners()) {
            if (!mediaInfo.getSendHoldFlag() && !mediaInfo.recvHoldFlag){
                callEventListener.updateDuration(mediaInfo.callParameters.inviteCallIDStr.toString(), builder.toString());
            }else {
                callEventListener.updateDuration(mediaInfo.callParameters.inviteCallIDStr.toString(), CallState.ON_HOLD);
            }

        }
    }

    /**
     * Stops the loop and waits for the thread to end; interrupt breaks a pause wait or a sleep so
     * join does not block on them. A second call does nothing, since running is already false.
     */
    public void release() {
        if (running) {
            running = false;
            try {
                interrupt();
                join();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(SIPProvider.getStunInfo().enableSocialBypass==1) {
                if (mSocialMediaSocketManager != null) {
                    mSocialMediaSocketManager.closeReceivers();
                }
            }
        }
    }

    /**
     * startTime is 0 while the display is stopped; beepStartedTime marks the last beep in
     * milliseconds.
     */
    private volatile long startTime = 0, lastTime, currentTime, duration = 0, beepStartedTime = 0;
    boolean sendBeep = false;
    private StringBuilder builder = new StringBuilder();
    /**
     * Id of the call whose timer is running; starting again with the same id keeps the original
     * start time.
     */
    private String lastCallID = "";
    public void startCallDurationDisplay(String callID) {
        if(!lastCallID.equals(callID)){
            lastCallID = callID;
            startTime = lastTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops updates only; the call id is kept, so restarting with the same id continues the same
     * count.
     */
    public void stopCallDurationDisplay() {
        startTime = 0;
    }

    /**
     * Maps '*' to 10, '#' to 11 and digits to 0–9 by subtracting '0' (48); any other character
     * yields a code that prepareNextDTMF rejects, so that event ends without a packet. The loop
     * picks the code up on its next pass.
     */
    public void sendDtmf(char pressed) {
        if (pressed == '*') {
            setDtmf(10);
        } else if (pressed == '#') {
            setDtmf(11);
        } else {
            setDtmf(pressed - 48);
        }

    }


    /**
     * Fills bytes 12–15 of the keypad packet for step count of event i and returns {status, next
     * count, seqNo}: 1 means send, 0 means finished, -1 means an unknown code. Bytes follow the
     * RTP telephone-event layout: event code, a byte whose top bit (0x80) marks the closing
     * packets, and a big-endian duration growing each step. Steps 1–3 repeat the first packet
     * without advancing seqNo, and the last closing packets share one seqNo.
     */
    private int[] prepareNextDTMF(int i, int count, int seqNo, byte[] rp) {

        switch (i) {
            case 0: // 0

                // Digit 0 sends 13 packets; for the other codes the limit lies between 10 and 13
                // and sets how many steps each gets.
                if (count > 13) {
                    return new int[]{0, count, seqNo};
                }

                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    case 9:
                        seqNo++;
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x05;
                        rp[15] = 0x00;
                        break;
                    case 10:
                        seqNo++;
                        rp[12] = 0x00;
                        rp[13] = 0x00;
                        rp[14] = 0x05;
                        rp[15] = (byte) 0xa0;
                        break;
                    // Falls through to the closing bytes below, so step 11 advances seqNo while
                    // steps 12 and 13 repeat it.
                    case 11:
                        seqNo++;

                    case 12:
                    case 13:
                        rp[12] = 0x00;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x06;
                        rp[15] = 0x40;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf
                }
                break;

            case 1: // 1
                if (count > 11) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x01;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x01;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x01;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x01;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x01;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x01;
                        rp[13] = 0x00;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    case 9:
                        // Same closing pattern as digit 0, starting at step 9: the first closing
                        // step advances seqNo and the rest reuse it.
                        seqNo++;
                    case 10:
                    case 11:
                        rp[12] = 0x01;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x05;
                        rp[15] = 0x00;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf
                }
                break;

            case 2: // 2
                if (count > 11) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x02;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x02;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x02;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x02;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x02;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x02;
                        rp[13] = 0x00;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    case 9:
                        seqNo++;
                    case 10:
                    case 11:
                        rp[12] = 0x02;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x04;
                        rp[15] = (byte) 0xb0;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf
                }
                break;

            case 3: // 3
                // Digit 3 has one more middle step than digits 1, 2, 4 and 5, so it closes from
                // step 10 and sends 12 packets.
                if (count > 12) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x03;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x03;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x03;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x03;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x03;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x03;
                        rp[13] = 0x00;
                        rp[14] = 0x05;
                        rp[15] = 0x00;
                        break;
                    case 9:
                        seqNo++;
                        rp[12] = 0x03;
                        rp[13] = 0x00;
                        rp[14] = 0x05;
                        rp[15] = 0x50;
                        break;
                    case 10:
                        seqNo++;
                    case 11:
                    case 12:
                        rp[12] = 0x03;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x05;
                        rp[15] = 0x00;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf
                }
                break;

            case 4: // 4
                if (count > 11) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x04;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x04;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x04;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x04;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x04;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x04;
                        rp[13] = 0x00;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    case 9:
                        seqNo++;
                    case 10:
                    case 11:
                        rp[12] = 0x04;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x05;
                        rp[15] = 0x00;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf
                }
                break;

            case 5: // 5
                if (count > 11) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {


                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x05;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x05;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x05;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x05;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x05;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x05;
                        rp[13] = 0x00;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    case 9:
                        seqNo++;
                    case 10:
                    case 11:
                        rp[12] = 0x05;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x05;
                        rp[15] = 0x00;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf

                }
                break;


            // Digits 6 to 9 close from step 8 and send 10 packets.
            case 6: // 6
                if (count > 10) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x06;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x06;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x06;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x06;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x06;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                    case 9:
                    case 10:
                        rp[12] = 0x06;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x04;
                        rp[15] = 0x10;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf

                }
                break;

            case 7: // 7
                if (count > 10) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x07;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x07;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x07;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x07;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x07;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                    case 9:
                    case 10:
                        rp[12] = 0x07;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x04;
                        rp[15] = 0x10;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf

                }
                break;

            case 8: // 8
                if (count > 10) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x08;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x08;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x08;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x08;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x08;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                    case 9:
                    case 10:
                        rp[12] = 0x08;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf
                }
                break;

            case 9: // 9
                if (count > 10) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x09;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x09;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x09;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x09;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x09;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                    case 9:
                    case 10:
                        rp[12] = 0x09;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x04;
                        rp[15] = 0x10;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf

                }
                break;

            // '*' and '#' use codes 10 and 11 with the same steps and closing bytes as digit 2.
            case 10: // *
                if (count > 11) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x0a;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x0a;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x0a;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x0a;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x0a;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x0a;
                        rp[13] = 0x00;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    case 9:
                        seqNo++;
                    case 10:
                    case 11:
                        rp[12] = 0x0a;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x04;
                        rp[15] = (byte) 0xb0;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf

                }
                break;

            case 11:  // #
                if (count > 11) {
                    return new int[]{0, count, seqNo};
                }
                switch (count) {
                    case 1:
                    case 2:
                    case 3:
                        rp[12] = 0x0b;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = 0x40;
                        break;
                    case 4:
                        seqNo++;
                        rp[12] = 0x0b;
                        rp[13] = 0x00;
                        rp[14] = 0x01;
                        rp[15] = (byte) 0xe0;
                        break;
                    case 5:
                        seqNo++;
                        rp[12] = 0x0b;
                        rp[13] = 0x00;
                        rp[14] = 0x02;
                        rp[15] = (byte) 0x80;
                        break;
                    case 6:
                        seqNo++;
                        rp[12] = 0x0b;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = 0x20;
                        break;
                    case 7:
                        seqNo++;
                        rp[12] = 0x0b;
                        rp[13] = 0x00;
                        rp[14] = 0x03;
                        rp[15] = (byte) 0xc0;
                        break;
                    case 8:
                        seqNo++;
                        rp[12] = 0x0b;
                        rp[13] = 0x00;
                        rp[14] = 0x04;
                        rp[15] = 0x60;
                        break;
                    case 9:
                        seqNo++;
                    case 10:
                    case 11:
                        rp[12] = 0x0b;
                        rp[13] = (byte) 0x80;
                        rp[14] = 0x04;
                        rp[15] = (byte) 0xb0;
                        break;
                    default:
                        return new int[]{-1, count, seqNo};  // not to call for any more dtmf
                }
                break;
            // Any code outside 0–11, such as from an unmapped key, ends the event at once.
            default:
                return new int[]{-1, count, seqNo};  // not to call for any more dtmf
        }

        // Only digit codes 0–11 reach here, with status 1.
        return new int[]{1, ++count, seqNo};
    }

    byte [] sData = new byte[SEND_MAX_BUFFER_SIZE];
    int sendingFailedCount = 0, tcpSendCount = 1;
    /**
     * Sends one packet to the address mediaInfo holds at that moment, replacing the packet's own
     * address. With social bypass on, it goes through the socket manager, which resumeMedia must
     * already have created, followed by a keep-alive to the media side; otherwise it leaves
     * straight from the call's UDP socket.
     */
    private void sendMediaData(DatagramSocket mediaSocket, DatagramPacket packet,boolean sendNow) throws IOException {
        if(SIPProvider.DEBUG) Log.i("MediaDataSend","MeidaAddress: ");
        packet.setSocketAddress(mediaInfo.mediaAddress);

        if (SIPProvider.DEBUG)
            Log.i("MediaDataSend", mediaInfo.callParameters.inviteCallIDStr.toString()+" sending audio packet to: " + packet.getSocketAddress() + " length :" +packet.getLength() + " time: "+System.currentTimeMillis());


        if(SIPProvider.getStunInfo().enableSocialBypass == 1) {
            mSocialMediaSocketManager.send(packet);
            mediaInfo.sendKeepAlivePacketToMedia();
        }else {
            mediaSocket.send(packet);
        }
    }

    /**
     * Synchronized with getDtmf, so a key set from another thread and the loop's reset to -1 don't
     * interleave.
     */
    private synchronized void setDtmf(int d) {
        dtmf = d;
    }

    private synchronized int getDtmf() {
        return dtmf;
    }

    /**
     * Loads the ringback tone as 16-bit little-endian PCM from the app assets; the sample count is
     * bytes / 2, e.g. 16,000 bytes give 8,000 samples, one second at 8 kHz. Returns null on an I/O
     * error, which disables the ringback branch in run.
     */
    private short[] readRBT() {
        try {
            InputStream in = sipProvider.getGUIContext().getAssets().open("rbt.raw");
            int size = in.available();
            byte[] buffer = new byte[size];

            in.read(buffer);
            in.close();
            rbtFileLength = size >> 1;
            short[] shorts = new short[rbtFileLength];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            return shorts;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same loading as readRBT, for the hold tone; sets holdFileLength and returns null on an I/O
     * error.
     */
    private short[] readHold() {
        try {
            InputStream in = sipProvider.getGUIContext().getAssets().open("hold.raw");
            int size = in.available();
            byte[] buffer = new byte[size];

            in.read(buffer);
            in.close();
            holdFileLength = size >> 1;
            short[] shorts = new short[holdFileLength];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            return shorts;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same loading as readRBT, for the recording beep; sets beepFileLength, which bounds the beep
     * mixing in run.
     */
    private short[] readRecordBeep() {
        try {
            InputStream in = sipProvider.getGUIContext().getAssets().open("RecordBeep.raw");
            int size = in.available();
            byte[] buffer = new byte[size];

            in.read(buffer);
            in.close();
            beepFileLength = size >> 1;
            short[] shorts = new short[beepFileLength];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            return shorts;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the static flag, so every sender instance mutes.
     */
    public void startMute() {
        muteFlag = true;
    }

    public void stopMute() {
        muteFlag = false;
    }

    /**
     * Divides len samples starting at off by 4 in place using an arithmetic shift, which rounds
     * toward negative infinity: -5 becomes -2.
     */
    void calc1(short[] lin, int off, int len) {
        int i, j;
        for (i = 0; i < len; i++) {
            j = lin[i + off];
            lin[i + off] = (short) (j >> 2);

        }
    }

    /**
     * Purpose:         Write data in file into WAVE format
     * Pre-condition:   none.
     * Post-condition:  data written to a WAVE file.
     */
    private void prepareWAVFile(File rawPCMtoDest) {
        //rawPCMtoDest - a file that contains raw PCM data
        try {
            // Moves the raw file aside under a random suffix, writes a 44-byte WAV header for
            // 16-bit mono 8 kHz PCM at the original path, copies the samples after it and deletes
            // the temporary file. Example: 160,000 data bytes give a RIFF size of 160,036, a byte
            // rate of 16,000 and a block align of 2.
            File dataFile = new File(rawPCMtoDest.getAbsolutePath() + "_temp_" + random());
            File waveFile = new File(rawPCMtoDest.getAbsolutePath());
            rawPCMtoDest.renameTo(dataFile);
            long mySubChunk1Size = 16;
            int myBitsPerSample = 16;
            int myFormat = 1;
            long myChannels = 1;
            long mySampleRate = 8000;
            long myByteRate = mySampleRate * myChannels * myBitsPerSample / 8;
            int myBlockAlign = (int) (myChannels * myBitsPerSample / 8);
            long myDataSize = dataFile.length();
            long myChunk2Size = myDataSize;
            // The RIFF size counts everything after its own field: 36 header bytes plus the data.
            long myChunkSize = 36 + myChunk2Size;

            OutputStream os;
            os = new FileOutputStream(waveFile);

            BufferedOutputStream bos = new BufferedOutputStream(os);
            DataOutputStream outFile = new DataOutputStream(bos);

            outFile.writeBytes("RIFF");                                 // 00 - RIFF
            outFile.write(intToByteArray((int) myChunkSize), 0, 4);     // 04 - how big is the rest of this file?
            outFile.writeBytes("WAVE");                                 // 08 - WAVE
            outFile.writeBytes("fmt ");                                 // 12 - fmt
            outFile.write(intToByteArray((int) mySubChunk1Size), 0, 4); // 16 - size of this chunk
            outFile.write(shortToByteArray((short) myFormat), 0, 2);    // 20 - what is the audio format? 1 for PCM = Pulse Code Modulation
            outFile.write(shortToByteArray((short) myChannels), 0, 2);  // 22 - mono or stereo? 1 or 2?  (or 5 or ???)
            outFile.write(intToByteArray((int) mySampleRate), 0, 4);    // 24 - samples per second (numbers per second)
            outFile.write(intToByteArray((int) myByteRate), 0, 4);      // 28 - bytes per second
            outFile.write(shortToByteArray((short) myBlockAlign), 0, 2);// 32 - # of bytes in one sample, for all channels
            outFile.write(shortToByteArray((short) myBitsPerSample), 0, 2);  // 34 - how many bits in a sample(number)?  usually 16 or 24
            outFile.writeBytes("data");                                 // 36 - data
            outFile.write(intToByteArray((int) myDataSize), 0, 4);      // 40 - how big is this data chunk
            // 44 - the actual data itself - just a long string of numbers

            byte[] wavebyte = new byte[1024];
            int readbyte = 0;
            FileInputStream dataIS = new FileInputStream(dataFile);
            // Copies in 1 KB blocks until read returns -1 at end of file.
            while ((readbyte = dataIS.read(wavebyte)) > 0) {
                outFile.write(wavebyte, 0, readbyte);
            }
            dataIS.close();
            outFile.flush();
            outFile.close();
            dataFile.delete();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Little-endian, as the WAV header needs: 16,000 (0x3E80) becomes 0x80, 0x3E, 0x00, 0x00.
     */
    private static byte[] intToByteArray(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) (i & 0x00FF);
        b[1] = (byte) ((i >> 8) & 0x000000FF);
        b[2] = (byte) ((i >> 16) & 0x000000FF);
        b[3] = (byte) ((i >> 24) & 0x000000FF);
        return b;
    }

    // convert a short to a byte array
    public static byte[] shortToByteArray(short data) {
        // Low byte first; masking after the shift keeps sign extension out of the high byte, e.g.
        // -2 gives 0xFE, 0xFF.
        return new byte[]{(byte) (data & 0xff), (byte) ((data >>> 8) & 0xff)};
    }

    private static final boolean writeToFile = false;

    /**
     * Returns a non-negative int below Integer.MAX_VALUE, so the modulo results in run stay
     * non-negative.
     */
    public static int random(){
        return (int)(Math.random()* Integer.MAX_VALUE);
    }
}
