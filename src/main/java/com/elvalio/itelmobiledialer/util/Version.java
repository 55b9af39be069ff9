/*
 * Holds a three-part major.minor.build version and converts it between dotted strings, byte ranges
 * and a packed int with one byte per part.
 */
package com.elvalio.itelmobiledialer.util;

public class Version
{
	public int major, minor, build;
	
	public Version()
	{
		major = minor = build = 0;
	}
	
	/**
	 * Unpacks bits 16-23, 8-15 and 0-7; for example, 0x010203 gives 1.2.3, and toInt packs it back
	 * the same way.
	 */
	public Version( int ver )
	{
		major = (ver >> 16) & 0xFF;
		minor = (ver >> 8) & 0xFF;
		build = ver & 0xFF;
	}
	
	public Version( String s )
	{
		// Parts are filled in order. A missing or non-numeric token throws inside the try, which
		// leaves that part and all later ones at 0; "2.5" thus becomes 2.5.0 after a printed stack
		// trace.
		String tokens[] = s.split("\\.");
		major = minor = build = 0;
		
		try
		{
			major = Integer.parseInt(tokens[0]);
			minor = Integer.parseInt(tokens[1]);
			build = Integer.parseInt(tokens[2]);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	public void init() {
		major = minor = build = 0;
	}
	
	/**
	 * Reads up to three digit runs from s, skipping any non-digits before each one, and returns
	 * this minus s at the first part that differs; a positive result means this is newer. For
	 * example, 1.4.0 against "v1.2.9" has equal majors and returns 4 - 2 = 2. Absent parts count
	 * as 0.
	 */
	public int compare( String s )
	{
		int val = 0, index = 0;
		
		for( ; index < s.length() && (s.charAt(index) < '0' || s.charAt(index) > '9'); ++index );
		
		for( ; index < s.length() && s.charAt(index) >= '0' && s.charAt(index) <= '9'; ++index )
			val = val * 10 + s.charAt(index) - '0';
		
		if( major != val )
			return major - val;
		
		for( ; index < s.length() && (s.charAt(index) < '0' || s.charAt(index) > '9'); ++index );
		
		for( val = 0; index < s.length() && s.charAt(index) >= '0' && s.charAt(index) <= '9'; ++index )
			val = val * 10 + s.charAt(index) - '0';
		
		if( minor != val )
			return minor - val;
		
		for( ; index < s.length() && (s.charAt(index) < '0' || s.charAt(index) > '9'); ++index );
		
		for( val = 0; index < s.length() && s.charAt(index) >= '0' && s.charAt(index) <= '9'; ++index )
			val = val * 10 + s.charAt(index) - '0';
		
		return build - val;
	}
	
	/**
	 * Uses the same digit-run scan as compare over tokens[start, start + length) and stores the
	 * three values in major, minor and build.
	 */
	public void parse( byte tokens[], int start, int length )
	{
		int index = start;
		for( ; index < start + length && (tokens[index] < '0' || tokens[index] > '9'); ++index );
		major = 0;
		for( ; index < start + length && tokens[index] >= '0' && tokens[index] <= '9'; ++index )
			major = major * 10 + tokens[index] - '0';
		
		for( ; index < start + length && (tokens[index] < '0' || tokens[index] > '9'); ++index );
		minor = 0;
		for( ; index < start + length && tokens[index] >= '0' && tokens[index] <= '9'; ++index )
			minor = minor * 10 + tokens[index] - '0';
		
		for( ; index < start + length && (tokens[index] < '0' || tokens[index] > '9'); ++index );
		build = 0;
		for( ; index < start + length && tokens[index] >= '0' && tokens[index] <= '9'; ++index )
			build = build * 10 + tokens[index] - '0';
	}
	
	public String toString()
	{
		return major + "." + minor + "." + build;
	}
	
	public int toInt()
	{
		return (major << 16) | (minor << 8) | build;
	}
}
