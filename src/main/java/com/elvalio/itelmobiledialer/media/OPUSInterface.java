/*
 * Java front end to a native Opus codec loaded from the opus_codec library. Each instance takes
 * the next number from a static counter and opens a native codec under that ID with the given
 * sample rate and frames per packet; later native calls pass the ID back. The public encode and
 * decode calls lock on the class, so only one runs at a time across all instances.
 */
package com.elvalio.itelmobiledialer.media;

public class OPUSInterface {
	static {
		System.loadLibrary("opus_codec");
	}
	
	private static int CommonClassID = 0;
	private int classID;

	public OPUSInterface(int sampleRate, int framePerPacket) {
		super();
		classID = CommonClassID++; 
		
		open(classID, sampleRate, framePerPacket);
	}

	private native void open(int classID, int sampleRate, int framePerPacket);

	private native int encode(int classID, short[] samples, int lenOfSamples, byte[] outputData);
	
	private native int encodeForBitrate(int classID, short[] samples, int lenOfSamples, byte[] outputData, int bitrate);	

	private native int decode(int classID, byte[] data, int offset, int dataLen,
			short[] samples, int lenOfSamples);

	private native void close(int classID);

	public int encode(short[] samples, int lenOfSamples,
			byte[] outputData) {
		synchronized (OPUSInterface.class) {
			return encode(classID, samples, lenOfSamples, outputData);}
	}
	
	public int encode(short[] samples, int lenOfSamples,
			byte[] outputData, int bitrate) {
		synchronized (OPUSInterface.class) {
			return encodeForBitrate(classID, samples, lenOfSamples, outputData, bitrate);}
	}	

	public int decode(byte[] data, int offset, int dataLen,
			short[] samples, int lenOfSamples) {
		synchronized (OPUSInterface.class) {
			return decode(classID, data, offset, dataLen, samples, lenOfSamples);}
	}
	   
	public void close() {
		close(classID);
	}

}
