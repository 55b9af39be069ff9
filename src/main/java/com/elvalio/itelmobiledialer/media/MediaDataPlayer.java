/*
 * Plays incoming call audio on an 8 kHz mono 16-bit voice-call AudioTrack from its own background
 * thread. Callers push encoded packets with addData or enqueueBuffer. run() pops them with
 * getData, splits each payload into codec frames and passes each frame to writeAudioData.
 * writeAudioData decodes into the shared playBuffer, applies gain, writes to the track, feeds the
 * speakerphone echo canceller and can copy the audio into recordQueue. getMediaPlayer keeps one
 * live player at a time, initPlayer loads the ringback tone that playRBT needs and saves the audio
 * mode that pausePlayer and relesePlayer restore, and playRBT shares playBuffer and currentFrame
 * with the decode path.
 */
package com.elvalio.itelmobiledialer.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.RBT;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;

// Recv & playback
@SuppressLint("NewApi")
public class MediaDataPlayer extends Thread {
	/**
	 * Starting values only: the constructor sets these to 5 and 20 before building the queue, and
	 * because they are static, every later player also starts from 5 and 20.
	 */
	private static int QUEUE_SIZE = 100;// 100
	private static int DUPLICATE_CHECK_SIZE = 100;// 100
	/**
	 * Volatile so that the unlocked first check in getMediaPlayer sees a fully published player.
	 */
	private static volatile MediaDataPlayer instance = null;
	private static final boolean writeToFile = false;

	private AudioTrack audioTrack;
	private float audioVolume = AudioTrack.getMaxVolume();

	private AudioManager am;
	/**
	 * Counts every sample that applyGain clamps; it is static and nothing in this class resets it.
	 */
	public static int clippingToOrgVoice;

	/**
	 * Written by relesePlayer on a caller's thread and read by the run loop on the player thread,
	 * hence volatile.
	 */
	private volatile boolean running = false;
    // to record
	public static LinkedList<short[]> recordQueue = new LinkedList<short[]>();

	private static final int RECV_MAX_BUFFER_SIZE = 212; // Allowed maximum packet
															// size
	private static final int PACKET_MAX_LEN = 800;
	private static final int CNG_LEN = 40;
	short[] rbtData;

	private int framePerPacket;

	/**
	 * Holds a copy of the most recent frame's bytes; lastFrameLength is updated even when the
	 * frame is too large to copy.
	 */
	byte[] lastFrame = new byte[PACKET_MAX_LEN];
	int lastFrameLength = 0;

	private int missingCount = 0;

	private SIPProvider mSipProvider;

	/**
	 * Read position into rbtData, counted in samples, not bytes.
	 */
	private int currentRBTPostion = 0;
	private int rbtFileLength = 0;
	private int jitterBufferSize;

    boolean echoProblem;

	private PriorityPacketQueue iBuffer;

	private File pcm = null;
	private File encoded = null;
	private OutputStream pcmOS = null;
	private OutputStream encodedOS = null;
	byte[] writeBuffer = new byte[160];

	/**
	 * Every field that run() uses must be set before start() at the end, because the new thread
	 * begins dequeuing at once. The track buffer is twice the platform minimum for 8 kHz mono
	 * 16-bit.
	 */
	private MediaDataPlayer(SIPProvider mSipProvider) {
		super("MediaDataPlayer");
		this.mSipProvider = mSipProvider;

		am = (AudioManager) this.mSipProvider.getGUIContext().getSystemService(Context.AUDIO_SERVICE);

		framePerPacket = SIPProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET;

		echoCanceller = WebRTCEchoCanceller.getInstance(am);
		audioInterface = AudioInterface.getInstance();
		opusInterface = new OPUSInterface(8000, 6);
		ul = ULaw.getInstance();
		al = ALaw.getInstance();

		audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT) * 2, AudioTrack.MODE_STREAM);
		audioTrack.setStereoVolume(audioVolume, audioVolume);
		jitterBufferSize = SIPProvider.getStunInfo().jitterBufferLength;
		QUEUE_SIZE = 5;
		DUPLICATE_CHECK_SIZE = 20;
		// The queue is sized from the just-overwritten QUEUE_SIZE and DUPLICATE_CHECK_SIZE, so it
		// holds 5 packets and tracks 20 sequence numbers for duplicates.
		iBuffer = new PriorityPacketQueue(QUEUE_SIZE, DUPLICATE_CHECK_SIZE, PACKET_MAX_LEN, this.jitterBufferSize);

        // echoGeneratedByGainforDevice returns false, so echoProblem is false and writeAudioData
        // takes its gain-above-1 branch.
        echoProblem = echoGeneratedByGainforDevice();

		// Set before start() so that a getMediaPlayer call racing with construction does not see a
		// stopped player.
		running = true;
		this.start();
		if (SIPProvider.DEBUG)
			Log.i(getName(), "player thread started");

	}

	public static MediaDataPlayer getMediaPlayer(SIPProvider mSipProvider) {
		// A new player is built when none exists, when the previous one was released by
		// relesePlayer, or when its thread has ended. The check is repeated under the class lock
		// so that two callers cannot both build one.
		if (instance == null || (instance != null && (instance.isAlive() == false || instance.running == false))) {
			synchronized (MediaDataPlayer.class) {
				if (instance == null || (instance != null && (instance.isAlive() == false || instance.running == false))) {
					instance = new MediaDataPlayer(mSipProvider);
				}
			}
		}

		// When a live player already exists, the SIPProvider argument is ignored and the existing
		// player is returned.
		return instance;
	}

	private long et = 0;
	private long st = 0;

	/**
	 * Counts the 10-byte and 2-byte chunks in the current non-Opus packet; it is reset for each
	 * packet and not read elsewhere in this class.
	 */
	private int lastFramePerPacketCount;


	@Override
	public void run() {

		running = true;

		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        if (SIPProvider.DEBUG)
		    Log.i(getName(), "run() player thread started Recv SeqNo");
		while (running) {

			st = System.currentTimeMillis();
            if (SIPProvider.DEBUG)
			    Log.w(getName(), "Queue size : " + iBuffer.getSize());

			Packet iBuff = null;
			try {
				// An exception from the queue is printed and leaves iBuff null, so the loop just
				// tries again.
				iBuff = getData();
			} catch (Exception e) {
				e.printStackTrace();
			}

            if (SIPProvider.DEBUG)
			    Log.w(getName(), "Data Popping time : " + (System.currentTimeMillis() - st));

			if (iBuff == null) {
				if (SIPProvider.DEBUG)
					Log.w(getName(), "No data to play. continuing..");

				continue;
			} else {
				int seqNo = iBuff.getSequenceNo();
				int iBuffOffset = iBuff.getBufferOffset();
				int start = iBuff.getPayloadStartPosition();
				int end = iBuff.getPayloadEndPosition();
				int codec = iBuff.getCodec();

				if (SIPProvider.DEBUG)
					Log.i(getName(), "Recv SeqNo popping sequence to play : " + seqNo + " buffer Size: "
							+ iBuffer.getSize());

				// Non-Opus payloads are cut into 80-byte chunks (except for G.729), then 10-byte
				// chunks, then 2-byte chunks. For example, an 85-byte payload gives one 80-byte
				// chunk and two 2-byte chunks, and its last byte is left over when the loop
				// breaks. A 20-byte G.729 payload gives two 10-byte chunks.
				if (codec != CallConstants.AudioCodecs.CODEC_OPUS) {

					lastFramePerPacketCount = 0;

					int i = start;

					MediaInfo.receivedDataCount += (end - start);

					while (true) {

						if (codec == CallConstants.AudioCodecs.CODEC_OPUS) {
							continue;
						}

						else if (i + 80 - 1 < end && codec != CallConstants.AudioCodecs.CODEC_G729) {

							writeAudioData(iBuff.getData(), iBuffOffset + i, 80, codec);

							i += 80;

						} else if (i + 10 - 1 < end) {

							writeAudioData(iBuff.getData(), iBuffOffset + i, 10, codec);

							i += 10;
							lastFramePerPacketCount++;

						} else {

							// Reached only when fewer than 10 bytes remain; at least 2 bytes are
							// needed, otherwise the packet is finished.
							if (i + 1 < end) {
								// extra byte in packet. assumed gsm
								writeAudioData(iBuff.getData(), iBuffOffset + i, 2, codec);

								i += 2;

								lastFramePerPacketCount++;
							} else {
								break;
							}

						}

					} // while

				} else { // opus
					try {
						int datalen = (end - start);

						MediaInfo.receivedDataCount = MediaInfo.receivedDataCount + datalen;

						// An Opus payload is decoded as one unit; an empty payload is counted but
						// not played.
						if (datalen > 0) {
							writeAudioData(iBuff.getData(), iBuffOffset + start, end - start, codec);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} // else
			} // else

			et = System.currentTimeMillis();

            if (SIPProvider.DEBUG)
			    Log.v(getName(), "Playing time: " + (et - st));

		} // while

		Log.e(getName(), "OUT OF WHILE");
		// The Opus decoder is closed only here, so it lives until relesePlayer clears running and
		// the loop ends.
		opusInterface.close();

	} // run()

	private final int FRAMES_TO_PLAY = 6;
	private int currentFrame = 0;
	/**
	 * Holds 480 samples. Each non-Opus decode fills the first 80, Opus fills as many samples as
	 * decode returns, and playRBT writes all 480.
	 */
	private short[] playBuffer = new short[80 * FRAMES_TO_PLAY];

	/**
	 * Decodes one frame at p..p+len of iBuff and plays it, unless the call is ringing. For
	 * non-Opus codecs length stays 80, so exactly 80 samples are written. currentFrame is 0 on
	 * every entry because it is cleared on exit.
	 */
	private void writeAudioData(byte[] iBuff, int p, int len, int codec) {

		Log.i(getName(), "Codec Type: " + codec + " length: " + len);
		System.out.println(getName() + "Codec Type: " + codec + " length: " + len);

		lastFrameLength = len;
		// The copy is skipped when the frame would overflow lastFrame or read past iBuff.
		if (len <= lastFrame.length && (len + p) <= iBuff.length)
			System.arraycopy(iBuff, p, lastFrame, 0, len);

		// skip playback while ringing
		if (mSipProvider.getConfiguaration().getDynamicDataHook().isRinging()) {
			return;
		}

		try {
			MediaDataRecv.increaseDataReceivedSoFar();

			int length = 80;
			if (codec == CallConstants.AudioCodecs.CODEC_OPUS) {
				// For Opus the number of played samples is what the decoder returns, not the fixed
				// 80.
				length = opusInterface.decode(iBuff, p, len, playBuffer, 2000);
			} else {
				if (codec == CallConstants.AudioCodecs.CODEC_G729) {
					audioInterface.decode(iBuff, p, len, playBuffer, currentFrame);
				} else if (codec == CallConstants.AudioCodecs.CODEC_G711_ALAW) {
					al.decode(iBuff, p, len, playBuffer, currentFrame);
				} else if (codec == CallConstants.AudioCodecs.CODEC_G711_ULAW) {
					ul.decode(iBuff, p, len, playBuffer, currentFrame);
				} else if (len == 10) {
					audioInterface.decode(iBuff, p, len, playBuffer, currentFrame);
				} else if (codec == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW) {
					al.decode(iBuff, p, len, playBuffer, currentFrame);
				} else if (codec == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW) {
					ul.decode(iBuff, p, len, playBuffer, currentFrame);
				}

				currentFrame++;
			}

			// amplify the other's voice
			if (echoProblem) {
				applyGain(playBuffer, 0, length, SIPProvider.getStunInfo().orgVoiceGain * 0.5);
			} else {
				// With echoProblem false, gain is applied only when orgVoiceGain exceeds 1; a gain
				// of 1 or less leaves samples untouched.
				if (SIPProvider.getStunInfo().orgVoiceGain > 1) {
					applyGain(playBuffer, 0, length, SIPProvider.getStunInfo().orgVoiceGain);
				}
			}

			// When the track is not playing, this frame is dropped, and play() further down starts
			// the track for the next frame.
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				synchronized (audioTrack) {

					audioTrack.write(playBuffer, 0, length);

				}
				if (am.isSpeakerphoneOn()) {
					// The echo canceller is fed in whole 80-sample frames: 80 samples give 1
					// frame, and 320 give 4.
					echoCanceller.feedPlayerDataPJ(playBuffer, length / 80);
				}

			}

			if (SIPProvider.isCallRecordingEnabled) {
				// Whole 80-sample blocks only. For example, length 320 adds four arrays, while
				// length 100 adds one and drops the last 20 samples.
				for (int i = 0; i <= length - 80; i += 80) {
					short[] data = new short[80];
					System.arraycopy(playBuffer, i, data, 0, 80);

					recordQueue.add(data);
				}
			}
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.play();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		currentFrame = 0;

	
	}

	/**
	 * Uses the bundled rbt.raw asset when RBT has no files, otherwise a random RBT stream. It
	 * returns null on any failure, and playRBT then does nothing.
	 */
	private short[] readRBT() {
		InputStream input = null;
		try {
				if (RBT.getRbtFileListSize() == 0) {
                    input = mSipProvider.getGUIContext().getAssets()
                            .open("rbt.raw");
                } else {
                    input = RBT.getRandomFileInputStream(mSipProvider.getContext());
                }

			// Takes the size from available() and reads it in one call. The sample count is half
			// the byte count, so 16000 bytes give 8000 samples.
			int n = input.available();
			byte[] rbt = new byte[n];
			input.read(rbt);
			rbtFileLength = n >> 1;
			short[] rbtShort = new short[rbtFileLength];
			// The raw data is decoded as little-endian 16-bit PCM.
			ByteBuffer.wrap(rbt).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(rbtShort);
			return rbtShort;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	String lastCallID = "";

	/**
	 * Writes one 480-sample block of the ringback tone per call. With rbtFileLength 1000,
	 * positions go 0, then 480, then 960, where no copy happens and playBuffer keeps its previous
	 * contents, and then wrap to 0.
	 */
	public void playRBT() {
		try {

			if (rbtData == null) {
				return;
			}

			Log.i(getName(), "play local rbt");
			int rbtFrameLength = playBuffer.length;
			if ((currentRBTPostion + rbtFrameLength) < rbtFileLength) {
				System.arraycopy(rbtData, currentRBTPostion, playBuffer, 0, rbtFrameLength);
			}
			currentRBTPostion = currentRBTPostion < (rbtFileLength - rbtFrameLength) ? currentRBTPostion
					+ rbtFrameLength : 0;

			synchronized (audioTrack) {
				audioTrack.write(playBuffer, 0, playBuffer.length);
			}

			// Clears the frame index shared with writeAudioData, since playBuffer was just
			// overwritten here.
			currentFrame = 0;

			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.play();
			}

			Log.i(getName(), "Local RBT Played");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The audio mode to restore on pause or release; an in-call or in-communication mode is
	 * replaced by MODE_NORMAL so that restoring it leaves call mode.
	 */
	private int audioMode;
	/**
	 * 16-bit sample limits that applyGain clamps to.
	 */
	private static final int MAX_LENGHT_POSITIVE = +0x7FFF;
	private static final int MAX_LENGHT_NEGATIVE = -0x8000;

	private WebRTCEchoCanceller echoCanceller;
	private AudioInterface audioInterface;
	private OPUSInterface opusInterface;
	private ULaw ul;
	private ALaw al;

	/**
	 * The tone is reloaded and the mode re-saved only for a new call id or when no tone is loaded,
	 * so repeated calls for one call keep the first saved mode. The track is rebuilt if
	 * relesePlayer discarded it, then flushed and started.
	 */
	public void initPlayer(String src) {
		currentFrame = 0;
        if (SIPProvider.DEBUG)
		    Log.w(getName(), "init player called Recv SeqNo");

		if (!src.equals(lastCallID) || rbtData==null) {
			rbtData = readRBT();
			lastCallID = src;
			int am_mode = am.getMode();
			if (am_mode != AudioManager.MODE_IN_CALL && am_mode != AudioManager.MODE_IN_COMMUNICATION) {
				audioMode = am_mode;
			} else {
				audioMode = AudioManager.MODE_NORMAL;
			}

			Log.i(getName(), "taylor testing here first " + audioMode);
		}

		if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT) * 2, AudioTrack.MODE_STREAM);
		}

		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.play();
		}
	}

	/**
	 * Restores the saved audio mode, pauses the track and drops all queued packets; the thread
	 * keeps running.
	 */
	public void pausePlayer() {
        if (SIPProvider.DEBUG)
		    Log.w(getName(), "pause player called Recv SeqNo");

		am.setMode(audioMode);
		Log.i(getName(), "taylor testing here pause mode: " + audioMode);

        try {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		resetBuffer();
	}

	/**
	 * Drops queued packets and stops, flushes and restarts the track, which discards audio already
	 * written.
	 */
	public void resetPlayer() {
        if (SIPProvider.DEBUG)
		    Log.w(getName(), "reset player called Recv SeqNo");

		resetBuffer();

		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.flush();
			audioTrack.play();
		}
	}

	/**
	 * Clears running and interrupts the thread so that run() leaves its loop. The track is then
	 * released and nulled, after which getMediaPlayer builds a new player.
	 */
	public void relesePlayer() {
        if (SIPProvider.DEBUG)
		    Log.w(getName(), "release player called Recv SeqNo");
        try {
		am.setMode(audioMode);
		Log.i(getName(), "taylor testing here release mode: " + audioMode);

		running = false;
		interrupt();

		if (audioTrack != null) {
			try {
				audioTrack.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioTrack.release();
			audioTrack = null;
		}

			// Wakes one thread, if any, waiting on the queue's monitor, so that the run loop can
			// see running is false.
			synchronized (iBuffer) {
				iBuffer.notify();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		// The decoder is closed when run() exits. A later getMediaPlayer call builds a new player
		// with a new decoder once this player has been released.
	}

	/**
	 * SCO is started before routing is switched to it; stopBluetooth reverses that order.
	 */
	public void startBluetooth() {
		am.startBluetoothSco();
		am.setBluetoothScoOn(true);
	}

	public void stopBluetooth() {
		am.setBluetoothScoOn(false);
		am.stopBluetoothSco();
	}

	/**
	 * The echo canceller is reset whenever the output route changes, since its echo estimate
	 * depends on the speaker path.
	 */
	public void startSpeaker() {
		am.setSpeakerphoneOn(true);

		if (echoCanceller != null) {
			echoCanceller.resetEchoCancellerPJ();
		}
	}

	public void stopSpeaker() {
		am.setSpeakerphoneOn(false);
		if (echoCanceller != null) {
			echoCanceller.resetEchoCancellerPJ();
		}
	}

	/**
	 * Scales len samples from off, clamping anything that would overflow 16 bits. With gain 2, the
	 * limits are 16383.5 and -16384, so 20000 becomes 32767 and is counted, while 1000 becomes
	 * 2000.
	 */
	public static void applyGain(short[] lin, int off, int len, double gain) {
		double lowerGainLimit = MAX_LENGHT_NEGATIVE / gain;
		double higherGainLimit = MAX_LENGHT_POSITIVE / gain;

		double newVal;
		for (int i = 0; i < len; i++) {
			newVal = lin[i + off];
			if (newVal > higherGainLimit) {
				clippingToOrgVoice++;
				lin[i + off] = MAX_LENGHT_POSITIVE;
			} else if (newVal < lowerGainLimit) {
				clippingToOrgVoice++;
				lin[i + off] = MAX_LENGHT_NEGATIVE;
			} else {
				lin[i + off] = (short) (newVal * gain);
			}
		}

	}

	/**
	 * Returns whatever the queue's dequeue gives; a null result makes run() skip the iteration.
	 */
	public Packet getData() throws Exception {
		try {
			return iBuffer.dequeue();

		} catch (Exception e) {
			throw e;
		}
	} // getData()

	public void addData(Packet p) throws Exception {

		try {
			iBuffer.addToTail(p);
        } catch (Exception e) {
			throw e;
		}
	}

	public void reoderBuffer() {
	}

	/**
	 * Called by both pausePlayer and resetPlayer.
	 */
	public void resetBuffer() {
		// Drop all packets
		iBuffer.reset();
	}

	public boolean isUniqueSequence(int seQno) {

		return iBuffer.isUniqueSequence(seQno);
	}

	public void deleteLastBufferData() {
		// Dummy function
	}

	public void enqueueBuffer(Packet p) throws Exception {
		iBuffer.enqueue(p);
	}

	public static boolean echoGeneratedByGainforDevice() {

		return false;
	}

	/**
	 * Fills randomByte with sparse dither. The array is zeroed, then length/2 random positions are
	 * set to +8 or -8. For length 160 there are 80 draws, and because positions can repeat, at
	 * most 80 samples are non-zero.
	 */
	public void generateCNG(short[] randomByte, int length) {
		Arrays.fill(randomByte, (short) 0);
		short coin;
		int rand;

		coin = 0;
		rand = 0;
		int ditherVolume = 16;
		int n = (length >> 1);

		for (int i = 0; i < n; i++) {
			rand = (int) (Math.random() * length) % length;
			coin = (short) ((int) (Math.random() * 2) & 0x0001);
			if (coin == 0)
				randomByte[rand] = (short) (ditherVolume >> 1);
			else
				randomByte[rand] = (short) -(ditherVolume >> 1);
		}

	}

}
