/*
 * Process-wide singleton that maps an original number to its processed form in a Hashtable. It is
 * created eagerly when the class loads and shared by every caller of get.
 */
package com.elvalio.itelmobiledialer.util;

import java.util.Hashtable;

public class ProcessedNumberHashMap {
	private static final ProcessedNumberHashMap ourInstance = new ProcessedNumberHashMap();
	private Hashtable<String, String> processedNumberHashTable;

	private ProcessedNumberHashMap() {
		processedNumberHashTable = new Hashtable<String, String>();
	}

	public static ProcessedNumberHashMap get() {
		return ourInstance;
	}

	/**
	 * Hashtable throws NullPointerException for a null key or value, so both numbers must be
	 * non-null.
	 */
	public synchronized void addNumber(String originalNumber, String processedNumber) {
		processedNumberHashTable.put(originalNumber, processedNumber);
	}

	public synchronized String getNumber(String originalNumber) {
		return processedNumberHashTable.get(originalNumber);
	}

	public synchronized void clear() {
		processedNumberHashTable.clear();
	}

	public int size() {
		return processedNumberHashTable.size();
	}

}
