/*
 * Exposes native encode and decode routines from the "revecoder" library, loaded once in the
 * static initializer when the class is first initialized. The public encodeBytes and decodeBytes
 * overloads hold no logic of their own: each hands its arguments to a private native method picked
 * by the overload's parameter list. Every method here depends on that load having happened before
 * it is called.
 */
package com.elvalio.itelmobiledialer.signalling.encoding;

public class REVECoder 
{
	static 
	{
		try 
		{
		    // Runs once, at class initialization, before any native method below can be reached;
		    // each native call depends on this library being present.
		    System.loadLibrary("revecoder");
		}
		catch (Exception e) 
		{
		    // Library Failed To Load.
		}
	}
	
	/**
	 * These four natives are called directly, with no Java wrapper; the meaning of their int
	 * results is defined in the loaded library.
	 */
	public static native int encode (byte[] in, int srcPos, int size, byte[] e, int keyIndex, byte[] coder, int providerIndex, boolean encrypted);
	public static native int decode (byte[] in, int srcPos, int size, byte[] e, int keyIndex, byte[] coder, int providerIndex, boolean decrypted );
	public static native int encodeProv (byte[] data, int srcPos, int size, int keyIndex);
	public static native int decodeProv (byte[] data, int srcPos, int size, int keyIndex);
	private native static int encodeBytes1 (byte in[], int srcPos, int size, byte[] e, int keyIndex, byte header[], int headerLen);
	private native static int encodeBytes2 (byte in[], int srcPos, int size, byte[] e, int keyIndex, int headerLen);
	private native static int encodeBytes3 (byte in[], int srcPos, int size, byte[] e, int keyIndex);
	private native static int decodeBytes1 (byte in[], int srcPos, int size, byte[] e, int keyIndex);
	private native static int decodeBytes2 (byte in[], int srcPos, int headerLen, int size, byte[] e, int keyIndex);
	
	/**
	 * Overloads differ only in how the header is given: as an array plus its length, as a length
	 * alone, or not at all. Each passes its arguments in the same order to its native counterpart.
	 */
	public static int encodeBytes (byte in[], int srcPos, int size, byte[] e, int keyIndex, byte header[], int headerLen)
	{
		return encodeBytes1(in, srcPos, size, e, keyIndex, header, headerLen);
	}
	
	public static int encodeBytes (byte in[], int srcPos, int size, byte[] e, int keyIndex, int headerLen)
	{
		return encodeBytes2(in, srcPos, size, e, keyIndex, headerLen);
	}
	
	public static int encodeBytes (byte in[], int srcPos, int size, byte[] e, int keyIndex)
	{
		return encodeBytes3(in, srcPos, size, e, keyIndex);
	}
	
	/**
	 * The two decodeBytes overloads are told apart by argument count alone and pass their
	 * arguments positionally to the native method.
	 */
	public static int decodeBytes (byte in[], int srcPos, int headerLen, byte[] e, int keyIndex)
	{
		return decodeBytes1(in, srcPos, headerLen, e, keyIndex);
	}
	
	public static int decodeBytes (byte in[], int srcPos, int size, int headerLen, byte[] e, int keyIndex)
	{
		return decodeBytes2(in, srcPos, size, headerLen, e, keyIndex);
	}
}
