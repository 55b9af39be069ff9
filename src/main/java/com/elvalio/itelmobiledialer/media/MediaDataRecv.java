/*
 * Receives one call's incoming audio datagrams, turns each into a Packet with its sequence number
 * and payload bounds, and hands it to the shared MediaDataPlayer. The constructor reads the
 * wire-format switches from SIPProvider.getStunInfo() and, unless social bypass is set to 1,
 * starts a ReceiverThread given this object and the call's media socket. processMediaData undoes
 * the byte-saving transforms, drops duplicates and oversized packets, and splits bundled
 * sub-packets. pause, resumeMedia and release drive the receiver thread, and resumeMedia re-reads
 * the settings first.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.util.Log;

import java.net.DatagramPacket;

public class MediaDataRecv {

	private static volatile int dataReceivedLengthSoFar = 0;
	private static volatile int dataMissedLengthSoFar = 0;

	private static final int RECV_MAX_BUFFER_SIZE = 1600;
	private static final int DUPLICATE_CHECK_SIZE = 100;
	private static final int PACKET_MAX_LEN = 1600;

	private volatile boolean running = false;
	/**
	 * Set when byteSaver in the STUN info is above zero; selects the compact format where the
	 * sequence number sits in the last two bytes, low byte first, instead of RTP bytes 2 and 3.
	 */
	private boolean byteSaver = false;
	public volatile boolean paused = true;

	SIPProvider sipProvider;

	MediaInfo mediaInfo;

	private int useXorRTP;
	private int duplicateOutgoingPacket;
	private int useOneByteSequence;

	private int jitterBufferSize;

	private ReceiverThread receiverThread = null;

	private int rtpHeaderLength;

	/**
	 * Upper sequence byte rebuilt in one-byte-sequence mode; the flag records that a low byte of
	 * 20 or less was seen, so the stored upper byte advances once the low byte reaches 21 to 50.
	 */
	private int sequenceNumberUpperByte;
	private boolean sequenceIncrementFlag;

	/**
	 * When true, each packet's source address goes to mediaInfo.incomingChannelAlreadyCreated, and
	 * pause, resumeMedia and release act on the receiver thread even with social bypass set to 1.
	 */
	private boolean isIncoming_media_enable;

	private MediaDataPlayer playerThread;

	public MediaDataRecv(SIPProvider sProvider, MediaInfo mInfo) {

		sipProvider = sProvider;

		mediaInfo = mInfo;

		byteSaver = SIPProvider.getStunInfo().byteSaver > 0 ? true : false;

		useXorRTP = SIPProvider.getStunInfo().useXorRTP;
		duplicateOutgoingPacket = SIPProvider.getStunInfo().duplicateOutgoingPacket;
		useOneByteSequence = SIPProvider.getStunInfo().useOneByteSequence;
		rtpHeaderLength = SIPProvider.getStunInfo().getRtpHeaderLength();

		jitterBufferSize = SIPProvider.getStunInfo().jitterBufferLength;

		playerThread = MediaDataPlayer.getMediaPlayer(sProvider);

		isIncoming_media_enable = false;

		if (SIPProvider.getStunInfo().enableSocialBypass != 1) {
			receiverThread = new ReceiverThread(sipProvider, playerThread,
					this, mediaInfo.mediaSocket);
			receiverThread.start();

		}

		Log.i("MediaDataRecv",
				"MediaReceiver Initialized for: "
						+ mInfo.callParameters.inviteCallIDStr);

	}

	public void processMediaData(DatagramPacket packet) {
		int packLen = packet.getLength();
		// Ten spare bytes leave room for the rebuilt upper sequence byte appended below.
		Packet p = new Packet(packLen + 10);

		System.arraycopy(packet.getData(), 0, p.getData(), 0, packet.getLength());

		Log.i("MediaDataRecv",
				mediaInfo.callParameters.inviteCallIDStr.toString()
						+ " got audio " + packLen);

		if (isIncoming_media_enable) {

			mediaInfo.incomingChannelAlreadyCreated(packet.getSocketAddress());

		}

		// Anything over 1600 bytes counts as a dummy packet: it is discarded and the player drops
		// its last buffered entry.
		if (packLen > PACKET_MAX_LEN) {
			Log.i("MediaDataRecv",
					mediaInfo.callParameters.inviteCallIDStr.toString()
							+ " got dummy " + packLen);
			playerThread.deleteLastBufferData();
			return;
		}

		int seqNo = 0;

		if (byteSaver) {
			if (duplicateOutgoingPacket != 0) {

				// A duplicated packet ends in a descending marker run closing with FE FF, which is
				// cut off. For a 10-byte packet ending FC FD FE FF, packLen becomes 8, matches FD
				// and FC, stops with i at 3 and ends at 6.
				if (packLen >= 2
						&& (p.getData()[packLen - 1] & 0xff) == 0xFF
						&& (p.getData()[packLen - 2] & 0xff) == 0xFE) {

					packLen -= 2;
					int i = 1;
					while (true) {
						if (packLen - i >= 0
								&& (p.getData()[packLen - i] & 0xff) == 0xFE - i) {
							i++;
						} else {
							packLen = packLen - i + 1;
							break;
						}
					}
				}

			}

			// Byte 0 is the XOR key for every following byte up to packLen.
			if (useXorRTP != 0) {
				for (int i = 1; i < packLen; i++)
					p.getData()[i] = (byte) (p.getData()[i] ^ p.getData()[0]);
			}

			if (useOneByteSequence != 0) {

				if (packLen < 1) {
					playerThread.deleteLastBufferData();
					return;
				}

				Log.i("MediaDataRecv",
						mediaInfo.callParameters.inviteCallIDStr.toString()
								+ " UseOneByteSequence");

				// Only the low byte is sent. With stored upper 0: low 200 gives 0xFF, low 5 gives
				// 0 and sets the flag, low 30 raises the stored value to 1 and gives 0, a late low
				// 200 then gives 0, and the next low 5 gives 1.
				byte sequenceNumberByte = p.getData()[packLen - 1];
				int currentSequenceNumberUpperByte = sequenceNumberUpperByte;

				int currentSequenceNumberByte = sequenceNumberByte & 0xff;

				if (currentSequenceNumberByte <= 20) {
					currentSequenceNumberUpperByte++;
					sequenceIncrementFlag = true;
				} else if (currentSequenceNumberByte <= 50
						&& sequenceIncrementFlag) {
					currentSequenceNumberUpperByte++;
					sequenceNumberUpperByte = currentSequenceNumberUpperByte;
					sequenceIncrementFlag = false;
				}

				currentSequenceNumberUpperByte--;

				// append the reconstructed upper byte of the sequence number
				packLen++;
				p.getData()[packLen - 1] = (byte) (currentSequenceNumberUpperByte & 0xff);
			}
			if (packLen < 2) {
				playerThread.deleteLastBufferData();
				return;
			}
			// High byte last, low byte just before it.
			seqNo = p.getData()[packLen - 1] & 0xff;
			seqNo = (seqNo << 8) | (p.getData()[packLen - 2] & 0xff);
		} else {
			seqNo = p.getData()[2] & 0xff;
			seqNo = (seqNo << 8) | (p.getData()[3] & 0xff);
		}

		if (playerThread.isUniqueSequence(seqNo)) {
			int start = 12, end = packLen, iBuffOffset = 0;

			// Bundled mode: bytes 0 and 2 are swapped back, then the buffer is read as records of
			// one length byte plus that many bytes, each ending in its own little-endian sequence
			// number and enqueued as a separate Packet. Parsing stops at a zero length, a length
			// under 2 or past the buffer, or a negative payload end.
			if (SIPProvider.getStunInfo().randomOutgoingPacket) {
				byte[] buff = p.getData();

				playerThread.deleteLastBufferData();

				byte temp = buff[0];

				buff[0] = buff[2];
				buff[2] = temp;

				int len = packLen;
				int ll;

				int index = 0;

				while (index < len) {

					ll = (buff[index++] & 0xff);

					Log.i("MediaDataRecv",
							mediaInfo.callParameters.inviteCallIDStr
									.toString() + " randomoutgoingg arefin lenght " + ll);

					if (ll > 0) {
						if (ll < 2 || ll > len - index) {
							break;
						}
						p = new Packet(ll);
						System.arraycopy(buff, index, p.getData(), 0, ll);

						index += ll;

						int seqNumber = p.getData()[ll - 1] & 0xff;
						seqNumber = (seqNumber << 8) | (p.getData()[ll - 2] & 0xff);

						start = 0;

						p.setPayloadStartPosition(start);

						// Payload excludes the header and the two sequence bytes, plus one more
						// when the codec byte is sent in media.
						if (SIPProvider.getConfiguaration()
								.getSendAudioCodecinMedia())
							end = ll - rtpHeaderLength - 3;
						else
							end = ll - rtpHeaderLength - 2;

						if (end < start) {
							break;
						}

						p.setPayloadEndPosition(end);
						p.setBufferOffset(rtpHeaderLength);

						p.setLength(ll);

						p.setCodec(mediaInfo.audioPayloadType);
						p.setSequenceNo(seqNumber);

						try {
							playerThread.enqueueBuffer(p);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						break;
					}
				}

				return;

			}

			iBuffOffset += rtpHeaderLength;
			end -= rtpHeaderLength;

			// Byte-saver payload starts at 0; the trailing sequence bytes, and the codec byte when
			// sent in media, are trimmed.
			if (byteSaver) {
				start = 0;
				if (SIPProvider.getConfiguaration().getSendAudioCodecinMedia())
					end = end - 3;
				else
					end = end - 2;
			} else {

				// RTP padding bit set: the last byte holds the padding length
				if (end >= start && (p.getData()[iBuffOffset] & 0x20) > 0) {
					// iBuffOffset plus end minus one is the last received byte; its value is the
					// padding count removed.
					end -= (p.getData()[iBuffOffset + end - 1] & 0xff);
				}

			}

			if (end < start) {
				playerThread.deleteLastBufferData();
				return;
			}

			p.setPayloadStartPosition(start);
			p.setPayloadEndPosition(end);
			p.setBufferOffset(iBuffOffset);

			p.setLength(packLen);

			p.setCodec(mediaInfo.audioPayloadType);
			p.setSequenceNo(seqNo);
			try {
				playerThread.enqueueBuffer(p);
				Log.i("MediaDataRecv",
						mediaInfo.callParameters.inviteCallIDStr.toString()
								+ " Data inserted in queue. Recv SeqNo: "
								+ seqNo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			Log.i("MediaDataRecv",
					mediaInfo.callParameters.inviteCallIDStr
							.toString()
							+ " got duplciate " + packLen + " " + seqNo);

			playerThread.deleteLastBufferData();

		}

	}

	/**
	 * With social bypass at 1 and incoming media off, only the flag changes and the receiver
	 * thread is left alone.
	 */
	public void pause() {
		paused = true;

		Log.w("MediaDataRecv", mediaInfo.callParameters.inviteCallIDStr
				.toString() + " pause receiving ");

		if (SIPProvider.getStunInfo().enableSocialBypass == 1
				&& !isIncoming_media_enable) {
			return;
		}

		if (receiverThread != null)
			receiverThread.pauseReceiving();

	}

	/**
	 * Reloads every wire-format setting so changes since construction apply, clears and
	 * re-initialises the player for callID, then resumes the live receiver thread or starts a new
	 * one.
	 */
	public void resumeMedia(String callID) {

		Log.w("MediaDataRecv", mediaInfo.callParameters.inviteCallIDStr
				.toString() + " resumeMedia() ");

		byteSaver = SIPProvider.getStunInfo().byteSaver > 0 ? true : false;
		useXorRTP = SIPProvider.getStunInfo().useXorRTP;
		duplicateOutgoingPacket = SIPProvider.getStunInfo().duplicateOutgoingPacket;
		useOneByteSequence = SIPProvider.getStunInfo().useOneByteSequence;
		rtpHeaderLength = SIPProvider.getStunInfo().getRtpHeaderLength();

		jitterBufferSize = SIPProvider.getStunInfo().jitterBufferLength;

		playerThread.resetBuffer();
		playerThread.initPlayer(callID);

		if (SIPProvider.getStunInfo().enableSocialBypass == 1
				&& !isIncoming_media_enable) {
			return;
		}

		if (receiverThread != null && receiverThread.isAlive()) {
			receiverThread.resumeReceiving(mediaInfo.mediaSocket);
		} else {
			receiverThread = new ReceiverThread(sipProvider, playerThread,
					this, mediaInfo.mediaSocket);
			receiverThread.start();
			receiverThread.resumeReceiving(mediaInfo.mediaSocket);
		}

	}

	public void setNATMediaEnble(boolean flag) {
		isIncoming_media_enable = flag;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isByteSaverEnabled() {
		return byteSaver;
	}

	public void release() {

		if (SIPProvider.getStunInfo().enableSocialBypass == 1
				&& !isIncoming_media_enable) {
			return;
		}

		if (receiverThread != null) {
			receiverThread.closeReceiver();
			receiverThread = null;
		}

	}

	public static synchronized int getDataReceivedSoFar() {
		return dataReceivedLengthSoFar;
	}

	public static synchronized int getDataMissvedSoFar() {
		return dataMissedLengthSoFar;
	}

	public static synchronized void increaseDataReceivedSoFar() {
		dataReceivedLengthSoFar = dataReceivedLengthSoFar + 1;
	}

	public static synchronized void increaseDataMissedSoFar(int n) {
		dataMissedLengthSoFar = dataMissedLengthSoFar + n;
	}

	public static synchronized void resetDataReceivedSoFar() {
		dataReceivedLengthSoFar = 0;
	}

	public static synchronized void resetDataMissedSoFar() {
		dataMissedLengthSoFar = 0;
	}

	public void startSpeaker() {
		playerThread.startSpeaker();
	}

	public void stopSpeaker() {
		playerThread.stopSpeaker();
	}

	public void stopBluetooth(){
		playerThread.stopBluetooth();
	}

	public void startBluetooth(){
		playerThread.startBluetooth();
	}
	
	public void startSound(){
	}
	
	public void stopSound(){
	}

	public void resetPlayer() {
		playerThread.resetPlayer();
	}

	public Context getContext() {

		return sipProvider.getGUIContext();
	}
}
