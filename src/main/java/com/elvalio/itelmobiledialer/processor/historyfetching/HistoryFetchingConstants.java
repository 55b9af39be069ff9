/*
 * Collects the string keys and action names for main and per-user IM history requests, the
 * timestamps bounding them, and a notify flag. Each value equals its constant's name except
 * MAIN_HISTORY_REQUEST_END_TIME, whose value drops the word REQUEST.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

public class HistoryFetchingConstants {

	/**
	 * Anything matching on the raw text must use "MAIN_HISTORY_END_TIME", not the constant's name.
	 */
	public static final String MAIN_HISTORY_REQUEST_END_TIME = "MAIN_HISTORY_END_TIME";
	public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
	public static final String KEY_NUMBER = "KEY_NUMBER";
	public static final String GENERIC_HISTORY_RECEIVED_ACTION = "GENERIC_HISTORY_RECEIVED_ACTION";
	public static final String INITIATE_IM_MAIN_HISTORY_REQUEST_ACTION = "INITIATE_IM_MAIN_HISTORY_REQUEST_ACTION";
	public static final String SEND_IM_MAIN_HISTORY_REQUEST_ACTION = "SEND_IM_MAIN_HISTORY_REQUEST_ACTION";
	public static final String MAIN_HISTORY_OLDEST_TIMESTAMP = "MAIN_HISTORY_OLDEST_TIMESTAMP";
	public static final String SEND_IM_USER_HISTORY_REQUEST_ACTION = "SEND_IM_USER_HISTORY_REQUEST_ACTION";
	public static final String USER_HISTORY_REQUEST_END_TIME = "USER_HISTORY_REQUEST_END_TIME";
	public static final String USER_HISTORY_OLDEST_TIMESTAMP = "USER_HISTORY_OLDEST_TIMESTAMP";
	public static final String NOTIFY_ENABLED = "NOTIFY_ENABLED";

}
