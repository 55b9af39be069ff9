/*
 * Holds one received audio packet: a byte buffer, its valid length, a sequence number, a codec ID,
 * and the payload bounds and header offset the receiver sets before queueing.
 */
package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

public class Packet {

	private int sequenceNo;
	private int length;
	private int payloadEndPosition = 0;
	private int payloadStartPosition = 0;
	private int bufferOffset = 0;
	private byte[] data;
	/**
	 * Stays G729 until setCodec is called.
	 */
	private int codec = CallConstants.AudioCodecs.CODEC_G729;

	public Packet(int length) {
		// -1 marks a sequence number not yet set.
		this.sequenceNo = -1;
		this.length = length;
		data = new byte[length];
	}

	/**
	 * Keeps the given array itself, so later writes to it show through this packet.
	 */
	public Packet(byte[] data) {
		this.sequenceNo = -1;
		this.length = data.length;
		this.data = data;
	}

	public Packet(int sequenceNo, int length, byte[] data) {

		this.sequenceNo = sequenceNo;
		this.length = length;
		this.data = data;
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getPayloadEndPosition() {
		return payloadEndPosition;
	}

	public void setPayloadEndPosition(int payloadEndPosition) {
		this.payloadEndPosition = payloadEndPosition;
	}

	public int getPayloadStartPosition() {
		return payloadStartPosition;
	}

	public void setPayloadStartPosition(int payloadStartPosition) {
		this.payloadStartPosition = payloadStartPosition;
	}

	public int getBufferOffset() {
		return bufferOffset;
	}

	public void setBufferOffset(int bufferOffset) {
		this.bufferOffset = bufferOffset;
	}

	public int getCodec() {
		return codec;
	}

	public void setCodec(int codec) {
		this.codec = codec;
	}
}
