/*
 * Holds fixed SIP text as both a String and a ByteArray built from that String: method names,
 * header names with their colons, header parameters, SDP line prefixes and presence XML fragments.
 * The two members of each pair share a name that differs only in its _STR or _BYT ending. Nothing
 * is computed at run time beyond building each ByteArray once when the class loads. Several
 * strings are joined from earlier ones, so the combined forms follow any edit to their parts.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class SIPMethodAndHeadersText {

	/**
	 * Each String is spelled exactly as stored, including case, colons, spaces and equals signs,
	 * and its ByteArray twin is built from it, so editing the String changes both.
	 */
	public static final String STUN2_EQUAL_STR = "STUN2=";
	public static final ByteArray STUN2_EQUAL_BYT = new ByteArray(STUN2_EQUAL_STR);

	/**
	 * The SIP version token. SIP2_0_SPACE_STR below is joined from it, giving "SIP/2.0 " with one
	 * trailing space.
	 */
	public static final String SIP2_0_STR = "SIP/2.0";
	public static final ByteArray SIP2_0_BYT = new ByteArray(SIP2_0_STR);

	public static final String SIP2_0_SPACE_STR = SIP2_0_STR + " ";
	public static final ByteArray SIP2_0_SPACE_BYT = new ByteArray(SIP2_0_SPACE_STR);

	/**
	 * Names from here on mostly end in a colon with no space; forms such as CALLID_COLON_SPACE_STR
	 * add the space as a separate constant.
	 */
	public static final String CSEQ_COLON_STR = "CSeq:";
	public static final ByteArray CSEQ_COLON_BYT = new ByteArray(CSEQ_COLON_STR);

	public static final String REGISTER_STR = "REGISTER";
	public static final ByteArray REGISTER_BYT = new ByteArray(REGISTER_STR);

	public static final String INVITE_STR = "INVITE";
	public static final ByteArray INVITE_BYT = new ByteArray(INVITE_STR);

	public static final String TO_COLON_STR = "To:";
	public static final ByteArray TO_COLON_BYT = new ByteArray(TO_COLON_STR);

	/**
	 * Start of a SIP URI in angle brackets. SPACE_LESS_SIP_COLON_STR prefixes one space, giving "
	 * <sip:", while TO_COLON_LESS_SIP_COLON_STR spells the whole "To: <sip:" run as its own
	 * literal.
	 */
	public static final String LESS_SIP_COLON_STR = "<sip:";
	public static final ByteArray LESS_SIP_COLON_BYT = new ByteArray(LESS_SIP_COLON_STR);

	public static final String SPACE_LESS_SIP_COLON_STR = " " + LESS_SIP_COLON_STR;
	public static final ByteArray SPACE_LESS_SIP_COLON_BYT = new ByteArray(SPACE_LESS_SIP_COLON_STR);

	/**
	 * The tag parameter name with its equals sign; the tag value is not part of the constant.
	 */
	public static final String TAG_EQUAL_STR = "tag=";
	public static final ByteArray TAG_EQUAL_BYT = new ByteArray(TAG_EQUAL_STR);

	public static final String AT_STR = "@";
	public static final ByteArray AT_BYT = new ByteArray(AT_STR);

	public static final String STAR_STR = "*";
	public static final ByteArray STAR_BYT = new ByteArray(STAR_STR);

	public static final String CALLID_COLON_STR = "Call-ID:";
	public static final ByteArray CALLID_COLON_BYT = new ByteArray(CALLID_COLON_STR);

	/**
	 * This constant and its neighbours give three spellings of the call identifier header:
	 * "Call-ID:", "Call-ID: " with a space, and "Call-Id:" with a lower-case d. Each covers only
	 * its own exact text.
	 */
	public static final String CALLID_COLON_SPACE_STR = "Call-ID: ";
	public static final ByteArray CALLID_COLON_SPACE_BYT = new ByteArray(CALLID_COLON_SPACE_STR);

	public static final String CALLID_SMALL_COLON_STR = "Call-Id:";
	public static final ByteArray CALLID_SMALL_COLON_BYT = new ByteArray(CALLID_SMALL_COLON_STR);

	public static final String RECORD_ROUTE_COLON_SPACE_STR = "Record-Route: ";
	public static final ByteArray RECORD_ROUTE_COLON_SPACE_BYT = new ByteArray(RECORD_ROUTE_COLON_SPACE_STR);

	/**
	 * BYE and CANCEL appear bare here and again further down, joined with " sip:" into
	 * request-line starts such as "BYE sip:".
	 */
	public static final String BYE_STR = "BYE";
	public static final ByteArray BYE_BYT = new ByteArray(BYE_STR);

	public static final String CANCEL_STR = "CANCEL";
	public static final ByteArray CANCEL_BYT = new ByteArray(CANCEL_STR);

	public static final String PUBLISH_STR = "PUBLISH";
	public static final ByteArray PUBLISH_BYT = new ByteArray(PUBLISH_STR);

	public static final String SIP_ETAG_COLON_STR = "SIP-ETag:";
	public static final ByteArray SIP_ETAG_COLON_BYT = new ByteArray(SIP_ETAG_COLON_STR);

	/**
	 * Expires also appears as "Expires: " with a space, as "Expires:0" with a value, and as the
	 * lower-case parameter "expires=".
	 */
	public static final String EXPIRES_STR = "Expires:";
	public static final ByteArray EXPIRES_BYT = new ByteArray(EXPIRES_STR);

	/**
	 * An extension header name with no colon, unlike most names here.
	 */
	public static final String X_ITELSWITCHPLUS_PROFILE_PICTURE_STR = "X-iTelSwitchPlusProfilePicture";
	public static final ByteArray X_ITELSWITCHPLUS_PROFILE_PICTURE_BYT = new ByteArray(X_ITELSWITCHPLUS_PROFILE_PICTURE_STR);

	public static final String HASH_COLON_STR = "hash:";
	public static final ByteArray HASH_COLON_BYT = new ByteArray(HASH_COLON_STR);

	public static final String SUBSCRIBE_STR = "SUBSCRIBE";
	public static final ByteArray SUBSCRIBE_BYT = new ByteArray(SUBSCRIBE_STR);

	/**
	 * A full header line with a fixed value rather than just a name.
	 */
	public static final String EVENT_COLON_GROUP_CHAT_STR = "Event: Group Chat";
	public static final ByteArray EVENT_COLON_GROUP_CHAT_BYT = new ByteArray(EVENT_COLON_GROUP_CHAT_STR);

	public static final String TO_COLON_LESS_SIP_COLON_STR = "To: <sip:";
	public static final ByteArray TO_COLON_LESS_SIP_COLON_BYT = new ByteArray(TO_COLON_LESS_SIP_COLON_STR);

	/**
	 * Ends in a colon and a space, unlike the bare colon forms above.
	 */
	public static final String X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_STR = "X-iTelSwitchPlusAdditionalToList: ";
	public static final ByteArray X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_BYT = new ByteArray(X_ITELSWITCHPLUSTOADDITIONALLIST_COLON_STR);

	public static final String INFO_STR = "INFO";
	public static final ByteArray INFO_BYT = new ByteArray(INFO_STR);

	public static final String UPDATE_STR = "UPDATE";
	public static final ByteArray UPDATE_BYT = new ByteArray(UPDATE_STR);

	public static final String MESSAGE_STR = "MESSAGE";
	public static final ByteArray MESSAGE_BYT = new ByteArray(MESSAGE_STR);

	/**
	 * An SDP media line prefix. M_EQUAL_MESSAGE_SPACE_STR below adds one space, giving "m=message
	 * ".
	 */
	public static final String M_EQUAL_MESSAGE_STR = "m=message";
	public static final ByteArray M_EQUAL_MESSAGE_BYT = new ByteArray(M_EQUAL_MESSAGE_STR);

	public static final String M_EQUAL_MESSAGE_SPACE_STR = M_EQUAL_MESSAGE_STR + " ";
	public static final ByteArray M_EQUAL_MESSAGE_SPACE_BYT = new ByteArray(M_EQUAL_MESSAGE_SPACE_STR);

	public static final String FROM_COLON_STR = "From:";
	public static final ByteArray FROM_COLON_BYT = new ByteArray(FROM_COLON_STR);

	/**
	 * Single-character punctuation tokens: colon, greater-than and semicolon.
	 */
	public static final String COLON_STR = ":";
	public static final ByteArray COLON_BYT = new ByteArray(COLON_STR);

	public static final String GREATER_STR = ">";
	public static final ByteArray GREATER_BYT = new ByteArray(GREATER_STR);

	public static final String SEMICOLON_STR = ";";
	public static final ByteArray SEMICOLON_BYT = new ByteArray(SEMICOLON_STR);

	public static final String CONTACT_COLON_STR = "Contact:";
	public static final ByteArray CONTACT_COLON_BYT = new ByteArray(CONTACT_COLON_STR);

	public static final String NOTIFY_STR = "NOTIFY";
	public static final ByteArray NOTIFY_BYT = new ByteArray(NOTIFY_STR);

	/**
	 * This header name and the ones after it keep a trailing space after the colon, unlike
	 * Contact: just above.
	 */
	public static final String EVENT_COLON_STR = "Event: ";
	public static final ByteArray EVENT_COLON_BYT = new ByteArray(EVENT_COLON_STR);

	public static final String CONTENT_TYPE_COLON_STR = "Content-Type: ";
	public static final ByteArray CONTENT_TYPE_COLON_BYT = new ByteArray(CONTENT_TYPE_COLON_STR);

	public static final String SUBSCRIPTION_STATE_COLON_STR = "Subscription-State: ";
	public static final ByteArray SUBSCRIPTION_STATE_COLON_BYT = new ByteArray(SUBSCRIPTION_STATE_COLON_STR);

	/**
	 * PIDF presence XML pieces: the application/pidf+xml content type, opening and closing tags
	 * for note, im:im, basic and contact, and the basic status words open and closed. The byte
	 * twin of this tag is spelled LESS_ICON_GREATE_BYT.
	 */
	public static final String LESS_ICON_GREATER_STR = "<icon>";
	public static final ByteArray LESS_ICON_GREATE_BYT = new ByteArray(LESS_ICON_GREATER_STR);

	public static final String PRESENCE_STR = "presence";
	public static final ByteArray PRESENCE_BYT = new ByteArray(PRESENCE_STR);

	public static final String APPLICATION_PIDFXML_STR = "application/pidf+xml";
	public static final ByteArray APPLICATION_PIDFXML_BYT = new ByteArray(APPLICATION_PIDFXML_STR);

	public static final String LESS_NOTE_GREATER_STR = "<note>";
	public static final ByteArray LESS_NOTE_GREATER_BYT = new ByteArray(LESS_NOTE_GREATER_STR);

	public static final String LESS_SLASH_NOTE_GREATER_STR = "</note>";
	public static final ByteArray LESS_SLASH_NOTE_GREATER_BYT = new ByteArray(LESS_SLASH_NOTE_GREATER_STR);

	public static final String LESS_IM_COLON_IM_GREATER_STR = "<im:im>";
	public static final ByteArray LESS_IM_COLON_IM_GREATER_BYT = new ByteArray(LESS_IM_COLON_IM_GREATER_STR);

	public static final String LESS_SLASH_IM_COLON_IM_GREATER_STR = "</im:im>";
	public static final ByteArray LESS_SLASH_IM_COLON_IM_GREATER_BYT = new ByteArray(LESS_SLASH_IM_COLON_IM_GREATER_STR);

	public static final String LESS_BASIC_GREATER_STR = "<basic>";
	public static final ByteArray LESS_BASIC_GREATER_BYT = new ByteArray(LESS_BASIC_GREATER_STR);

	public static final String LESS_SLASH_BASIC_GREATER_STR = "</basic>";
	public static final ByteArray LESS_SLASH_BASIC_GREATER_BYT = new ByteArray(LESS_SLASH_BASIC_GREATER_STR);

	/**
	 * A whole opening tag with its priority attribute fixed at "1", so it covers only that exact
	 * attribute text.
	 */
	public static final String CONTACT_PRIORITY_STR = "<contact priority=\"1\">";
	public static final ByteArray CONTACT_PRIORITY_BYT = new ByteArray(CONTACT_PRIORITY_STR);

	public static final String LESS_SLASH_CONTACT_GREATER_STR = "</contact>";
	public static final ByteArray LESS_SLASH_CONTACT_GREATER_BYT = new ByteArray(LESS_SLASH_CONTACT_GREATER_STR);

	public static final String OPEN_STR = "open";
	public static final ByteArray OPEN_BYT = new ByteArray(OPEN_STR);

	public static final String CLOSED_STR = "closed";
	public static final ByteArray CLOSED_BYT = new ByteArray(CLOSED_STR);

	/**
	 * This line and the next are full header lines that differ only in the final digit, 1 or 0.
	 */
	public static final String X_MEMBER_STATUS_ONE_STR = "X-Member-Status: 1";
	public static final ByteArray X_MEMBER_STATUS_ONE_BYT = new ByteArray(X_MEMBER_STATUS_ONE_STR);

	public static final String X_MEMBER_STATUS_ZERO_STR = "X-Member-Status: 0";
	public static final ByteArray X_MEMBER_STATUS_ZERO_BYT = new ByteArray(X_MEMBER_STATUS_ZERO_STR);

	/**
	 * No space between the colon and the zero, unlike EXPIRES_BIG_COLON_STR further down, which
	 * reads "Expires: ".
	 */
	public static final String EXPIRES_COLON_ZERO_STR = "Expires:0";
	public static final ByteArray EXPIRES_COLON_ZERO_BYT = new ByteArray(EXPIRES_COLON_ZERO_STR);

	public static final String ACK_STR = "ACK";
	public static final ByteArray ACK_BYT = new ByteArray(ACK_STR);

	public static final String OPTIONS_STR = "OPTIONS";
	public static final ByteArray OPTIONS_BYT = new ByteArray(OPTIONS_STR);

	/**
	 * The Reason header up to its protocol token, without any cause value.
	 */
	public static final String REASON_COLON_SIP_STR = "Reason: SIP";
	public static final ByteArray REASON_COLON_SIP_BYT = new ByteArray(REASON_COLON_SIP_STR);

	/**
	 * Extension header text that runs through "Rate="; RATE_EQUAL_STR further down is the same key
	 * on its own.
	 */
	public static final String X_ITELSWITCHPLUS_RATE_STR = "X-iTelSwitchPlus: Rate=";
	public static final ByteArray X_ITELSWITCHPLUS_RATE_BYT = new ByteArray(X_ITELSWITCHPLUS_RATE_STR);

	/**
	 * Digest authentication parameter names as used in SIP challenge headers: realm, opaque, nonce
	 * and qop, each with its equals sign but no value or quotes.
	 */
	public static final String REALM_STR = "realm=";
	public static final ByteArray REALM_BYT = new ByteArray(REALM_STR);

	public static final String OPAQUE_STR = "opaque=";
	public static final ByteArray OPAQUE_BYT = new ByteArray(OPAQUE_STR);

	public static final String NONCE_STR = "nonce=";
	public static final ByteArray NONCE_BYT = new ByteArray(NONCE_STR);

	public static final String QOP_STR = "qop=";
	public static final ByteArray QOP_BYT = new ByteArray(QOP_STR);

	public static final String BRANCH_STR = "branch=";
	public static final ByteArray BRANCH_BYT = new ByteArray(BRANCH_STR);

	/**
	 * Compile-time joins of the method names above, "BYE sip:" and "CANCEL sip:", each the start
	 * of a request line whose URI follows.
	 */
	public static final String BYE_SIP_COLON_STR = BYE_STR + " sip:";
	public static final ByteArray BYE_SIP_COLON_BYT = new ByteArray(BYE_SIP_COLON_STR);

	public static final String CANCEL_SIP_COLON_STR = CANCEL_STR + " sip:";
	public static final ByteArray CANCEL_SIP_COLON_BYT = new ByteArray(CANCEL_SIP_COLON_STR);

	/**
	 * Via: and Max-Forwards: end at the colon, while Route: and the names after it include a
	 * trailing space.
	 */
	public static final String VIA_COLON_STR = "Via:";
	public static final ByteArray VIA_COLON_BYT = new ByteArray(VIA_COLON_STR);

	public static final String MAX_FORWARDS_COLON_STR = "Max-Forwards:";
	public static final ByteArray MAX_FORWARDS_COLON_BYT = new ByteArray(MAX_FORWARDS_COLON_STR);

	public static final String ROUTE_COLON_STR = "Route: ";
	public static final ByteArray ROUTE_COLON_BYT = new ByteArray(ROUTE_COLON_STR);

	public static final String MIN_EXPIRES_COLON_STR = "Min-Expires: ";
	public static final ByteArray MIN_EXPIRES_COLON_BYT = new ByteArray(MIN_EXPIRES_COLON_STR);

	public static final String EXPIRES_BIG_COLON_STR = "Expires: ";
	public static final ByteArray EXPIRES_BIG_COLON_BYT = new ByteArray(EXPIRES_BIG_COLON_STR);

	public static final String EXPIRES_SMALL_EQUAL_STR = "expires=";
	public static final ByteArray EXPIRES_SMALL_EQUAL_BYT = new ByteArray(EXPIRES_SMALL_EQUAL_STR);

	/**
	 * Keys ending in an equals sign or colon, covering limit, currency, funds and balance text.
	 * The byte twin of this one is spelled TOTAL_LMIT_EQUAL_BYT.
	 */
	public static final String TOTAL_LIMIT_EQUAL_STR = "Total-Limit=";
	public static final ByteArray TOTAL_LMIT_EQUAL_BYT = new ByteArray(TOTAL_LIMIT_EQUAL_STR);

	public static final String CURRENCY_EQUAL_STR = "Currency=";
	public static final ByteArray CURRENCY_EQUAL_BYT = new ByteArray(CURRENCY_EQUAL_STR);

	public static final String PORTABILLING_COLON_STR = "PortaBilling:";
	public static final ByteArray PORTABILLING_COLON_BYT = new ByteArray(PORTABILLING_COLON_STR);

	public static final String AVAILABLE_FUNDS_COLON_STR = "available-funds:";
	public static final ByteArray AVAILABLE_FUNDS_COLON_BYT = new ByteArray(AVAILABLE_FUNDS_COLON_STR);

	public static final String BALANCE_COLON_STR = "Balance:";
	public static final ByteArray BALANCE_COLON_BYT = new ByteArray(BALANCE_COLON_STR);

	/**
	 * SDP prefixes for the connection line and the audio media line, each ending in the space that
	 * comes before the address or port.
	 */
	public static final String C_EQUAL_IN_SPACE_IP4_SPACE_STR = "c=IN IP4 ";
	public static final ByteArray C_EQUAL_IN_SPACE_IP4_SPACE_BYT = new ByteArray(C_EQUAL_IN_SPACE_IP4_SPACE_STR);

	public static final String M_EQUAL_AUDIO_SPACE_STR = "m=audio ";
	public static final ByteArray M_EQUAL_AUDIO_SPACE_BYT = new ByteArray(M_EQUAL_AUDIO_SPACE_STR);

	/**
	 * A complete SDP rtpmap attribute binding dynamic payload type 96 to telephone-event at an
	 * 8000 clock rate; it covers only that exact payload number.
	 */
	public static final String DTMF_PAYLOAD_TYPE_STR = "a=rtpmap:96 telephone-event/8000";
	public static final ByteArray DTMF_PAYLOAD_TYPE_BYT = new ByteArray(DTMF_PAYLOAD_TYPE_STR);

	/**
	 * The video media prefix, then rtpmap encoding names with their 90000 clock rate in lower
	 * case. "h263/90000" is not a prefix of "h263-1998/90000", since they differ at the fifth
	 * character.
	 */
	public static final String M_EQUAL_VIDEO_SPACE_STR = "m=video ";
	public static final ByteArray M_EQUAL_VIDEO_SPACE_BYT = new ByteArray(M_EQUAL_VIDEO_SPACE_STR);

	public static final String H264_BITRATE_STR = "h264/90000";
	public static final ByteArray H264_BITRATE_BYT = new ByteArray(H264_BITRATE_STR);

	public static final String H263_1998_BITRATE_STR = "h263-1998/90000";
	public static final ByteArray H263_1998_BITRATE_BYT = new ByteArray(H263_1998_BITRATE_STR);

	public static final String H263_BITRATE_STR = "h263/90000";
	public static final ByteArray H263_BITRATE_BYT = new ByteArray(H263_BITRATE_STR);

	public static final String RATE_EQUAL_STR = "Rate=";
	public static final ByteArray RATE_EQUAL_BYT = new ByteArray(RATE_EQUAL_STR);

	public static final String ITELSWITCHPLUS_COLON_STR = "iTelSwitchPlus:";
	public static final ByteArray ITELSWITCHPLUS_COLON_BYT = new ByteArray(ITELSWITCHPLUS_COLON_STR);

	/**
	 * A header name with a trailing space. The Event line after it has a fixed value, as
	 * EVENT_COLON_GROUP_CHAT_STR does.
	 */
	public static final String TIMESTAMP_COLON_SPACE_STR = "Timestamp: ";
	public static final ByteArray TIMESTAMP_COLON_SPACE_BYT = new ByteArray(TIMESTAMP_COLON_SPACE_STR);

	public static final String EVENT_COLON_UNINSTALLED_STR = "Event: uninstalled";
	public static final ByteArray EVENT_COLON_UNINSTALLED_BYT = new ByteArray(EVENT_COLON_UNINSTALLED_STR);

}
