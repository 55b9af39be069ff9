/*
 * Shared string markers and numeric limits for file and multipart instant messages. All are
 * compile-time constants, which Java inlines into the classes that use them, so a changed value
 * takes effect in a class only once that class is recompiled.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

public class IMConstants {
	public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
	public static final String MULTIPART_INDICATOR="{{text/plain}},zipped{{true}}";
	public static final String SEND_FILE_PREFIX_SENDER = "senderSendFILESender:{{{";
	public static final String SEND_FILE_SUFFIX = "}}}";
	public static final String CID_AND_FALSE_MULTIPART_CID_INDICATOR = "aYWtSeBeHtToNsIhT";
	public static final String MSG_TIMESTAMP_SEPERATOR_IN_MULTIPART_INDICATOR = "MTSIMI";
	public static final String SEND_FILE_URI_CAPTION_SEPARATOR =":::::";
    public static final String MULTIPART_FILE_MESSAGE_PREFIX= "p_file";

	public static final int MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING = 200;
	public static final int MAX_DOWNLOAD_RETRY_LIMIT = 3;
}
