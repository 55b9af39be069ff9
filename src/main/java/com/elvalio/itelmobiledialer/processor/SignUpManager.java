/*
 * Runs the client side of a binary request and reply protocol carried in UDP datagrams to the
 * provider's auto-sign-up address. It builds sign-up, nonce, verification, voice-call, sign-out,
 * call-forward test and directory search requests, and decodes the replies that processAutoSignUp
 * dispatches by message type. Every message starts with a two-byte big-endian type and a two-byte
 * length, followed by attributes that each have a two-byte type, a two-byte length and a value. A
 * server nonce held in keyAutoSignUp is shared state: parsers overwrite it, and builders echo it
 * back or also hash it with the user name and a secret. Sign-up outcomes go to
 * SignUpActionListener and GUI listeners, while paged search results are collected in a
 * SearchContactUtil that a background retry thread completes by asking for missing pages.
 */
package com.elvalio.itelmobiledialer.processor;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EConstants;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyResponseReceiver;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.ProfilePicturePrivacyController;
import com.elvalio.itelmobiledialer.privacy.ProfileStatusPrivacyController;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;
import com.elvalio.itelmobiledialer.processor.contactsearch.SearchContactUtil;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchModuleManager;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistoryFetchingHelper;
import com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

/**
 * Each instance holds its own protocol state: the current nonce, the values from the last sign-up
 * reply and the active search. The flags and fetchedNumbers are static, so every instance shares
 * them.
 */
public class SignUpManager
{
    private static final String TAG = "SignUpManager";
    private TaggedLogger logger = new TaggedLogger("SignUpManager");
    /**
     * These codes go in the first two bytes of a packet. MESSAGE_TYPE_SIGNUP and
     * MESSAGE_TYPE_SIGNUP_BY_OTP_IN_CALL share the value 1, and sendSignUpPacket builds both
     * sign-up variants with MESSAGE_TYPE_SIGNUP, so they differ only by the PASSWORD_SENT_BY
     * attribute.
     */
    public static final byte MESSAGE_TYPE_SIGNUP = 1;
    public static final byte SEND_PASS_TO_MOBILE = 92;
    public static final byte MESSAGE_TYPE_SIGNUP_BY_OTP_IN_CALL = 1;
    public static final byte MESSAGE_TYPE_PASSWORD_BY_CALL = 2;
    public static final byte MESSAGE_TYPE_PASSWORD_VERIFICATION = 3;
    /**
     * Reply types matched in processAutoSignUp. Type 5 carries the sign-up acknowledgement that
     * parseSignUpACKResponse decodes. Type 6 is only logged, and only in debug builds.
     */
    private static final int ACK_MESSAGE_TYPE_SIGNUP = 5;
    private static final int ACK_MESSAGE_TYPE_PASSWORD_BY_CALL = 6;
    public static final int GET_PREFERENCE_LIST = 18;
    public static final int GET_PREFERENCE_LIST_RESPONSE = 19;
    public static final int GET_OFFICE_CONTACT_LIST = 20;
    public static final int GET_OFFICE_CONTACT_LIST_RESPONSE = 21;
    public static final int SET_DESIGNATION = 22;
    public static final int SET_DESIGNATION_RESPONSE = 23;
    public static final int SELECT_DESIGNATION_REQUEST = 24;
    public static final int SELECT_DESIGNATION_RESPONSE = 25;
    public static final int PROJAPI_CREDENTIAL_REQUEST = 26;
    public static final int PROJAPI_CREDENTIAL_RESPONSE = 27;
    /**
     * processAutoSignUp only logs this reply type as a warning and does not parse it.
     */
    public static final int RESPONSE_TYPE_ACK = 28;

    public static final byte MESSAGE_TYPE_SIGNUP_BY_EMAIL = 51;

    public static final int LOG_OUT_FROM_APP = 49;
    public static final int LOG_OUT_FROM_APP_RESPONSE = 50;

    /**
     * Request and reply pair for the call-forward test. buildPacketForDIDForwardCall writes 210,
     * and processAutoSignUp routes 211 to parseDIDForwardCallRequest.
     */
    public static final int MAKE_CALL_TO_FORWARD_DID = 210;
    public static final int RESPONSE_CALL_TO_FORWARD_DID = 211;

    /**
     * 212 fits in the low byte, so the high byte written is 0. The cast makes it a negative Java
     * byte, but readers that mask with 0xFF get 212 back. The 213 reply must carry a
     * PASSWORD_NONCE before the real sign-up packet is sent.
     */
    public static final int SIGNUP_NONCE_REQUEST = 212;
    public static final int SIGNUP_NONCE_RESPONCE = 213;

    /**
     * Attribute type codes. Several share a value: OPERATOR_CODE and SIGN_UP_STATUS are both 4,
     * and CALLER_ID_VALUE and PROJAPOTI_USER_PASSWORD are both 0x1F. A parser branch therefore
     * matches whichever constant it tests, and two attributes with the same value cannot be told
     * apart on the wire.
     */
    public static final byte PHONE_NUMBER = 0x01;
    public static final byte PASSWORD = 0x02;
    public static final int STATUS = 0x03;
    public static final int OPERATOR_CODE = 0x04;
    public static final int SIGN_UP_STATUS = 0x04;
    public static final int PASSWORD_NONCE = 0x05;
    public static final int RESPONSE = 0x06;
    public static final int PHONE_NUMBER_DETECTED = 0x07;
    public static final int ENCRYPTED_PASSWORD = 0x08;
    public static final int SEND_DEVICE_ID = 0x09;
    public static final int PASSWORD_SENT_BY = 0x0A;
    public static final int NAME = 0x14;
    public static final byte SIP_USER_NAME = 0x0F;
    public static final byte CALLER_ID_VALUE = 0x1F;
    public static final byte EMAIL_TO_VERIFY = 0x26;
    /**
     * Codes above 127, such as 203, 204, 205 and 222, are cast into the low byte after a zero high
     * byte. They come out negative as Java bytes and are restored to their unsigned value by 0xFF
     * masking on read.
     */
    public static final int HANDSET_LANGUAGE = 205;
    public static final int VENDOR_NAME = 203;
    public static final int MODEL_NAME = 204;
    public static final int DIALED_NUMBER = 222;
    public static final int DESIGNATION = 0x15;
    public static final int OFFICE_NAME = 0x16;
    public static final int TOTAL_PACKET_COUNT = 0x17;
    public static final int CURRENT_PACKET_SEQ = 0x18;
    public static final int ERROR_DESCRIPTION = 0x19;
    public static final int OFFICER_ID = 0x1A;
    public static final int OFFICER_NAME = 0x16;
    public static final int NTIONAL_ID = 0x1B;
    public static final int OFFICE_ID = 0x1D;
    public static final int PROJAPOTI_USER_NAME = 0x1E;
    public static final int PROJAPOTI_USER_PASSWORD = 0x1F;
    public static final int DESIGNATION_ID = 0x20;
    public static final int MISSING_PACKET_NO = 0x21;
    /**
     * These message codes reuse attribute values (0x1F, 0x20, 0x1D, 0x1E). The same number can be
     * a message type in one packet and an attribute type in another, and only its position in the
     * packet decides which.
     */
    public static final int GET_MISSING_CONTACT_LIST_PACKET = 0x1F;
    public static final int GET_MISSING_CONTACT_LIST_PACKET_RESPONSE = 0x20;
    public static final int GET_MISSING_PREFERENCE_LIST_PACKET = 0x1D;
    public static final int GET_MISSING_PREFERENCE_LIST_PACKET_RESPONSE = 0x1E;
    public static final int ACTUAL_PIN = 0x28;
    public static final int IS_UPDATE = 0x2E;
    public static final int PROFILE_PICTURE = 0x35;
    public static final int PROFILE_HASH = 0x36;
    public static final int GET_MISSING_DESIGNATION = 0x3F;
    public static final int GET_MISSING_DESIGNATION_RESPONSE = 0x40;
    /**
     * SEARCH_CONTACT is also used as the attribute type that carries the page number in
     * buildPacketForMissingSearchContactPacketRequest. It has the same value, 0x21, as
     * MISSING_PACKET_NO, which replies use for the page number.
     */
    public static final int SEARCH_CONTACT = 0x21;//33
    public static final int SEARCH_CONTACT_RESPONSE = 0x22;//34
    public static final int GET_MISSING_SEARCH_CONTACT_PACKET = 0x23;
    public static final int GET_MISSING_SEARCH_CONTACT_PACKET_RESPONSE = 0x24;
    public static final int MINISTRY_NAME = 0x22;
    public static final int MINISTRY_ID = 0x23;
    public static final int LEVEL_NAME = 0x26;
    public static final int LEVEL_ID = 0x27;
    public static final int OFFICE_UNIT_ID = 0x25;
    public static final int OFFICE_UNIT_NAME = 0x24;
    public static final int GET_MINISTRY_LIST = 0x29;
    public static final int GET_MINISTRY_LIST_RESPONSE = 0x2A;
    public static final int GET_MISSING_MINISTRY_LIST_PACKET = 0x2B;
    public static final int GET_MISSING_MINISTRY_LIST_PACKET_RESPONSE = 0x2C;
    public static final int GET_LEVEL_LIST = 0x2D;
    public static final int GET_LEVEL_LIST_RESPONSE = 0x2E;
    public static final int GET_MISSING_LEVEL_LIST_PACKET = 0x2F;
    public static final int GET_MISSING_LEVEL_LIST_PACKET_RESPONSE = 0x30;
    public static final int GET_OFFICE_LIST = 0x31;
    public static final int GET_OFFICE_LIST_RESPONSE = 0x32;
    public static final int GET_MISSING_OFFICE_LIST_PACKET = 0x33;
    public static final int GET_MISSING_OFFICE_LIST_PACKET_RESPONSE = 0x34;
    public static final int GET_UNIT_LIST = 0x35;
    public static final int GET_UNIT_LIST_RESPONSE = 0x36;
    public static final int GET_MISSING_UNIT_LIST_PACKET = 0x37;
    public static final int GET_MISSING_UNIT_LIST_PACKET_RESPONSE = 0x38;
    public static final int GET_DESIGNATION_LIST = 0x39;
    public static final int GET_DESIGNATION_LIST_RESPONSE = 0x3A;
    public static final int GET_MISSING_DESIGNATION_LIST_PACKET = 0x3B;
    public static final int GET_MISSING_DESIGNATION_LIST_PACKET_RESPONSE = 0x3C;
    public static final int GET_OFFICER_BY_DESIGNATION = 0x3D;
    public static final int GET_OFFICER_BY_DESIGNATION_RESPONSE = 0x3E;
    public static final int GET_OFFICER_BY_DESIGNATION_MISSING_RESPONSE = 0x57;
    private static final int GET_OFFICER_INFO_BY_PIN = 0x49;
    private static final int GET_OFFICER_INFO_BY_PIN_RESPONSE = 0x4A;
    private static final int ADVANCE_SEARCH_REQUEST = 0x4D;
    private static final int ADVANCE_SEARCH_MISSING_REQUEST = 0x4E;
    private static final int ADVANCE_SEARCH_RESPONSE = 0x4F;
    private static final int ADVANCE_SEARCH_MISSING_RESPONSE = 0x50;
    private static final int REQUEST_BY_LABEL = 0x51;
    private static final int MISSING_REQUEST_BY_LABEL = 0x52;
    private static final int REQUEST_BY_LABEL_RESPONSE = 0x53;
    private static final int REQUEST_BY_LABEL_MISSING_RESPONSE = 0x54;
    private static final int LABEL = 47;
    private static final int LABEL_ID = 48;
    private static final int VALUE = 49;
    private static final int VALUE_ID = 50;
    public static final int NUMBER_OF_SEARCH_RESULT = 51;
    public static final int MAX_CONTACT_TO_SHOW = 52;
    private static final int UPDATE_PROFILE = 0x55;
    private static final int UPDATE_PROFILE_RESPONSE = 0x56;
    private static final int BUDDY_LIST_ADDED = 0x58;
    public static final int GET_ALL_INFO_BY_PIN = 89;
    public static final int GET_ALL_INFO_BY_PIN_RESPONSE = 90;
    public static final int GET_SEARCH_RESULT = 91;
    /**
     * Attributes read from the sign-up status reply. IM_ENABLE and FILE_TRANSFER_ENABLE carry a
     * two-byte flag where only 1 means enabled. WELCOME_MESSAGE and NOTIFICATION_USER_NAME are
     * passed to showWelcomeMessage.
     */
    public static final int WELCOME_MESSAGE = 150;
    public static final int IM_ENABLE = 151;
    public static final int FILE_TRANSFER_ENABLE = 152;
    public static final int NOTIFICATION_USER_NAME = 154;
    /**
     * Attributes of the sign-up acknowledgement that describe a one-time code delivered by call.
     * parseSignUpACKResponse decodes them into a SignUpInfo.
     */
    public static final int PREFIX_OF_OTP_CALL_NUMBER = 219;
    public static final int OTP_LENGTH = 221;
    public static final int OTP_INDEX = 220;
    public static final int CALL_BACK_CALL = 223;

    /**
     * Static flags shared by every instance. The nonce and phone sign-up builders set
     * isPhoneNumberAutoDetected and sendSMSFromPhone to true whenever the STUN info lists sign-up
     * numbers, and nothing in this class sets them back to false. While sendSMSFromPhone is true,
     * those two builders leave out PHONE_NUMBER. When isPhoneNumberAutoDetected or
     * passverificationNeeded is true, all three sign-up builders add PHONE_NUMBER_DETECTED.
     */
    public static boolean isPhoneNumberAutoDetected = false;
    public static boolean sendSMSFromPhone = false;
    public static boolean passverificationNeeded = false;

    private SIPProvider sipProvider;
    /**
     * Static set of ACTUAL_PIN values seen in search replies. Because the set is static,
     * constructing another instance empties it for the earlier instance as well.
     */
    public static HashSet<String> fetchedNumbers = new HashSet<String>();

    /**
     * Current server nonce. The field is created once and afterwards only reset or refilled, so it
     * is never null. As a result, the != null checks in the sign-up builders always pass, and
     * those builders write PASSWORD_NONCE with length 0 until a nonce arrives. The other builders
     * test isEmpty instead.
     */
    private ByteArray keyAutoSignUp = new ByteArray(100);
    /**
     * Encrypted password from a sign-up reply. decryptSignUpPassword XORs it in place, so after
     * that call this field holds the plain password bytes.
     */
    private ByteArray encryptedPassword = new ByteArray(100);
    /**
     * pinNumber, actualPin, callerID and sipUserName keep values from sign-up replies. A parser
     * refills one of them only when its attribute is present. A reply that lacks an attribute
     * therefore leaves the earlier value, which decryptSignUpPassword then uses.
     */
    private ByteArray pinNumber = new ByteArray(100);
    private ByteArray actualPin = new ByteArray(100);
    private ByteArray callerID = new ByteArray(100);
    private ByteArray sipUserName = new ByteArray(100);

    /**
     * Keeps the provider, which supplies configuration, listeners and the send path, and empties
     * the static fetchedNumbers set.
     */
    public SignUpManager(SIPProvider sProvider)
    {
        sipProvider = sProvider;
        fetchedNumbers.clear();
    }

    // type 100: sign up, 101: password verification, 102: voice call,
    // 103: sign up with OTP by call, 104: sign out
    public void sendSignUpPacket(int type, String password)
    {
        try
        {
            // Fixed 1000-byte buffer. A builder that writes past it throws
            // ArrayIndexOutOfBoundsException, which the catch below only prints, so nothing is
            // sent.
            byte[] packet = new byte[1000];


            int length = 0;

            // With encryption enabled, sign-up takes two round trips. Only the nonce request goes
            // out now, and parseSignupNonceRespponse sends the real sign-up once the nonce
            // arrives. Without encryption the username decides the packet: if its getProperEmail
            // form is a valid email, the email form is built; otherwise the phone form is built.
            if (type == SignUpConstants.SIGNUP_REQUEST)
            {
                //set signup nonce packet
                if (sipProvider.getConfiguaration().isAutoSignUpEncryptionEnable())
                {
                    length = buildPacketForNonce(packet);
                } else if (SipUtil.isValidEmail(SipUtil.getProperEmail(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
                {//set email signup packet
                    length = buildPacketForEmailSignUp(packet);
                } else
                {
                    length = buildPacketForSignUp(MESSAGE_TYPE_SIGNUP, packet, false);
                }
            } else if (type == SignUpConstants.REGISTRATION_VERIFICATION_REQUEST)
            {
                //sending password verification packet
                length = buildPacketForRegistrationVerification(packet, password);
            } else if (type == SignUpConstants.VOICE_CALL_REQUEST)
            {
                // The voice-call request does not leave the usual header slot; its layout is
                // explained at buildPacketForVoiceCall.
                length = buildPacketForVoiceCall(packet);
            } else if (type == SignUpConstants.SIGN_UP_BY_OTP_IN_CALL_REQUEST)
            {
                // Same phone sign-up packet as the plain case, plus a PASSWORD_SENT_BY attribute
                // whose value is the text "1".
                length = buildPacketForSignUp(MESSAGE_TYPE_SIGNUP, packet, true);
            } else if (type == SignUpConstants.LOG_OUT_REQUEST)
            {
                // The password is hashed with the nonce only when a nonce is held. Otherwise the
                // sign-out is sent without PASSWORD_NONCE or RESPONSE attributes.
                length = buildPacketForSignOut(packet, password);
            }
            Log.i("Signup", "Sending signup packet to : " + this.sipProvider.autoSignUpAddress + " Data length: " + length);
            // A type that matches no branch leaves length at 0, so a zero-length datagram is
            // passed to sendSignupPacket. Without a sign-up address nothing is sent and no error
            // is reported.
            if (sipProvider.autoSignUpAddress != null)
            {
                Log.i("Signup", "Sending signup packet : " + new String(packet, 0, length));
                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(outDatagramPacket);
            }
        } catch (Exception ex)
        {
            System.out.println("error to send signup packet:" + ex);
        }
    }

    /**
     * Entry point for each datagram from the sign-up server. It reads the four-byte header and
     * passes the whole buffer, header included, to a handler chosen by message type, and each
     * parser reads the header again itself. Only the nonce and status replies require a non-zero
     * length; the other branches run even when the length is 0.
     */
    public void processAutoSignUp(byte[] udpSignalRecvBuffer, int udpSignalRecvBufferLength)
    {
        Log.i(TAG, "Response processAutoSignUp: " + new String(udpSignalRecvBuffer));
        if (udpSignalRecvBufferLength > 0)
        {
            int index = 0;
            // Type and length are big-endian 16-bit values, and masking with 0xFF keeps bytes
            // above 127 unsigned. For example, the bytes 0x00 0xD5 decode to 213, which selects
            // the nonce reply parser.
            int messageType = udpSignalRecvBuffer[index++] & 0xFF;
            messageType = (messageType << 8) | (udpSignalRecvBuffer[index++] & 0xFF);
            int messageLength = udpSignalRecvBuffer[index++] & 0xFF;
            messageLength = (messageLength << 8) | (udpSignalRecvBuffer[index++] & 0xFF);
            Log.i(TAG, "processAutoSignUp: messageType: " + messageType + " MessageLength: " + messageLength);
            logger.log("processAutoSignUp: messageType: " + messageType + " MessageLength: " + messageLength);
            // When the header length is 0, these two replies fail their checks and continue to the
            // later type comparisons instead of being parsed.
            if (messageType == SIGNUP_NONCE_RESPONCE && messageLength > 0)
            {
                parseSignupNonceRespponse(udpSignalRecvBuffer);
            } else if (messageType == SIGN_UP_STATUS && messageLength > 0)
            {
                parseSignUpRequestStatusResponse(udpSignalRecvBuffer);
            } else if (messageType == ACK_MESSAGE_TYPE_SIGNUP)
            {
                parseSignUpACKResponse(udpSignalRecvBuffer);
            } else if (messageType == ACK_MESSAGE_TYPE_PASSWORD_BY_CALL)
            {
                if (SIPProvider.DEBUG)
                {
                    Log.d(TAG, "processAutoSignUp: got ACK_MESSAGE_TYPE_PASSWORD_BY_CALL");
                }
            } else if (messageType == RESPONSE_CALL_TO_FORWARD_DID)
            {
                parseDIDForwardCallRequest(udpSignalRecvBuffer);
            } else if (messageType == LOG_OUT_FROM_APP_RESPONSE)
            {
                parseLogoutRequest(udpSignalRecvBuffer);
            } else if (messageType == RESPONSE_TYPE_ACK)
            {
                Log.w("SignupMananger", "RESPONSE_TYPE_ACK");
            } else if (messageType == SEARCH_CONTACT_RESPONSE)
            {
                processSearchContactResponse(udpSignalRecvBuffer);
            } else if (messageType == GET_MISSING_SEARCH_CONTACT_PACKET_RESPONSE)
            {
                processMissingSearchContactResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.BLOCK_CONTACT_RESPONSE)
            {
                // Block, phone and email verification, IM history and E2E key replies share this
                // channel but are parsed by their own helpers. Some pairs of reply types map to
                // the same handler.
                ContactBlockHelper.getAccess().processBlockContactResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.UNBLOCK_CONTACT_RESPONSE)
            {
                ContactBlockHelper.getAccess().processUnblockContactResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.GET_BLOCK_CONTACT_LIST_RESPONSE)
            {
                ContactBlockHelper.getAccess().processBlockListResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.GET_MISSING_BLOCK_CONTACT_LIST_RESPONSE)
            {
                ContactBlockHelper.getAccess().processBlockListResponse(udpSignalRecvBuffer);
            } else if (messageType == PhoneEmailVerificationHelper.EMAIL_OR_PHONE_VERIFICATION_CODE_RESPONSE)
            {
                PhoneEmailVerificationHelper.getAccess().processPhoneVerificationResponse(udpSignalRecvBuffer);
            } else if (messageType == PhoneEmailVerificationHelper.EMAIL_OR_PHONE_VERIFICATION_RESPONSE)
            {
                PhoneEmailVerificationHelper.getAccess().processPhoneVerificationResponse(udpSignalRecvBuffer);
            } else if (messageType == IMHistoryFetchingHelper.GET_IM_HISTORY_RESPONSE)
            {
                IMHistoryFetchingHelper.getAccess().processIMHistoryResponse(udpSignalRecvBuffer);

            } else if (messageType == IMHistoryFetchingHelper.GET_MISSING_IM_HISTORY_RESPONSE)
            {
                IMHistoryFetchingHelper.getAccess().processIMHistoryResponse(udpSignalRecvBuffer);
            } else if (messageType == E2EConstants.GET_PUBLIC_KEY_STATUS)
            {
                E2EPublicKeyResponseReceiver.processE2EPublicKeyResponse(udpSignalRecvBuffer);
            } else if (messageType == ProfileStatusPrivacyController.SET_PRIVACY_STATUS)
            {
                logger.log("got SET_PRIVACY_STATUS callback");
                // The privacy reply does not say which setting it answers. The request code stored
                // in AccountPreference when the change was sent picks the handler, and with the
                // default or any other code both handlers receive the packet.
                int requestType = AccountPreference.get(AccountPreference.Keys.KEY_SENDING_CHANGE_REQUEST_FOR, AccountPreference.Constants.DEFAULT_PRIVACY_REQUEST_CODE);
                logger.log("requestType = " + requestType);
                if (requestType == AccountPreference.Constants.PROFILE_PICTURE_PRIVACY_REQUEST_CODE)
                {
                    ProfilePicturePrivacyController.processSetProfilePicturePrivacyCallBack(udpSignalRecvBuffer);
                } else if (requestType == AccountPreference.Constants.PROFILE_STATUS_PRIVACY_REQUEST_CODE)
                {
                    ProfileStatusPrivacyController.processSetProfileStatusPrivacyCallBack(udpSignalRecvBuffer);
                } else
                {
                    ProfilePicturePrivacyController.processSetProfilePicturePrivacyCallBack(udpSignalRecvBuffer);
                    ProfileStatusPrivacyController.processSetProfileStatusPrivacyCallBack(udpSignalRecvBuffer);
                }
            } else
            {
                Log.i(TAG, "processAutoSignUp: messageType: " + messageType + " not recognized");
            }
        }
    }

    /**
     * Builds a SIGNUP_NONCE_REQUEST in place and returns the byte count. Attribute order is:
     * PHONE_NUMBER (unless sendSMSFromPhone is set), EMAIL_TO_VERIFY (only for email usernames),
     * OPERATOR_CODE, HANDSET_LANGUAGE, VENDOR_NAME, MODEL_NAME, optional PHONE_NUMBER_DETECTED,
     * device OS, device id, then app version. The header length stores j - 4, the body size
     * without the four header bytes.
     */
    private int buildPacketForNonce(byte[] packet)
    {
        String operatorCode = sipProvider.getConfiguaration().getOperatorCode();
        byte[] opcode = operatorCode.getBytes();
        byte[] mobileNumber = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        // Holds the getProperEmail form of the username when that form is a valid email, and stays
        // null otherwise. A null value leaves out the EMAIL_TO_VERIFY attribute.
        byte[] password = null;
        if (SipUtil.isValidEmail(SipUtil.getProperEmail(
                sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
        {
            password = SipUtil.getProperEmail(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).getBytes();
        }

        // Language code of the default locale. An empty code falls back to "en", so this attribute
        // is never empty.
        String handsetLanguageISO = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(handsetLanguageISO))
        {
            handsetLanguageISO = "en";
        }
        byte[] handsetLanguageISOAsByte = handsetLanguageISO.getBytes();
        logger.log("buildPacketForSignUp handsetLanguageISO = " + handsetLanguageISO);

        // Wraps sipProvider.deviceId. The device-id attribute below writes its length in two
        // bytes, so unlike the one-byte-length attributes its value may exceed 255 bytes.
        ByteArray imeiNumber = new ByteArray(sipProvider.deviceId);

        int j = 0;

        Log.d("Signup", "buildPacketForNonce");

        // 212 is split big-endian: the high byte is 0 and the low byte is 212.
        packet[j++] = (byte) (SIGNUP_NONCE_REQUEST >> 8 & 0xFF);
        packet[j++] = (byte) (SIGNUP_NONCE_REQUEST & 0xFF);

        // skipping length indicator

        j += 2;

        // A non-empty signupNumbers list in the STUN info sets both static flags. That removes
        // PHONE_NUMBER from this packet and from later ones, and adds PHONE_NUMBER_DETECTED.
        if (SIPProvider.getStunInfo().signupNumbers.size() > 0)
        {
            sendSMSFromPhone = true;
            isPhoneNumberAutoDetected = true;
        }

        if (!sendSMSFromPhone)
        {

            // The length goes into the low byte only, after a fixed zero high byte. The value must
            // therefore be at most 255 bytes to be framed as written, and the same holds for every
            // attribute built this way.
            packet[j++] = 0;
            packet[j++] = PHONE_NUMBER;

            packet[j++] = 0;
            packet[j++] = (byte) (mobileNumber.length);

            for (int i = 0; i < mobileNumber.length; i++)
            {
                packet[j++] = mobileNumber[i];
            }
        }

        // Lets the server receive the normalised email next to the raw username sent as
        // PHONE_NUMBER above.
        if (password != null)
        {
            packet[j++] = 0;
            packet[j++] = EMAIL_TO_VERIFY;

            packet[j++] = 0;
            packet[j++] = (byte) (password.length);

            for (int i = 0; i < password.length; i++)
            {
                packet[j++] = password[i];
            }
        }

        packet[j++] = 0;
        packet[j++] = OPERATOR_CODE;
        packet[j++] = 0;
        packet[j++] = (byte) (opcode.length);
        for (int i = 0; i < opcode.length; i++)
        {
            packet[j++] = opcode[i];
        }

        packet[j++] = 0;
        packet[j++] = (byte) HANDSET_LANGUAGE;
        packet[j++] = 0;
        packet[j++] = (byte) handsetLanguageISOAsByte.length;
        for (int i = 0; i < handsetLanguageISOAsByte.length; i++)
        {
            packet[j++] = handsetLanguageISOAsByte[i];
        }

        packet[j++] = 0;
        packet[j++] = (byte) VENDOR_NAME;
        // Each string is encoded with getBytes() every time it is used. The length and the copied
        // bytes come from the same default charset, so they agree.
        String deviceBrand = android.os.Build.MANUFACTURER;
        packet[j++] = 0;
        packet[j++] = (byte) deviceBrand.getBytes().length;
        for (int i = 0; i < deviceBrand.getBytes().length; i++)
        {
            packet[j++] = deviceBrand.getBytes()[i];
        }
        packet[j++] = 0;
        packet[j++] = (byte) MODEL_NAME;
        String deviceName = android.os.Build.MODEL;
        packet[j++] = 0;
        packet[j++] = (byte) deviceName.getBytes().length;
        for (int i = 0; i < deviceName.getBytes().length; i++)
        {
            packet[j++] = deviceName.getBytes()[i];
        }

        // Added when either flag is set. The value is a single byte and is always 1.
        if (isPhoneNumberAutoDetected || passverificationNeeded)
        {

            packet[j++] = 0;
            packet[j++] = PHONE_NUMBER_DETECTED;
            packet[j++] = 0;
            packet[j++] = 1;
            packet[j++] = 1; //if (isPhonenumberautodetected) 1:true else 0:false

        }

        // Device OS attribute: type 11 with a two-byte value 0x3800, written as 0x38 and then
        // 0x00.
        final int DEVICE_OS = 11;
        final int ANDROID = 0x3800;

        packet[j++] = 0;
        packet[j++] = (byte) DEVICE_OS; // TLV Type : Device OS
        packet[j++] = 0;
        packet[j++] = 2;
        packet[j++] = (byte) (ANDROID >> 8 & 0xFF);
        packet[j++] = (byte) (ANDROID & 0xFF);

        //sending device id
        packet[j++] = 0;
        packet[j++] = (byte) SEND_DEVICE_ID;   //Device ID tag
        // Two-byte big-endian length. For example, a 300-byte id is written as 0x01 0x2C.
        packet[j++] = (byte) (imeiNumber.length >> 8 & 0xFF);
        packet[j++] = (byte) (imeiNumber.length & 0xFF);
        for (int i = 0; i < imeiNumber.length; i++)
        {
            packet[j++] = imeiNumber.getCharacterAt(i);
        }

        //Sending Application Version Code

        final int VERSION_ID = 36881;
        ByteArray version = new ByteArray(SIPProvider.getVersion());

        // 36881 equals 0x9011, so these two literal bytes are VERSION_ID in big-endian order. The
        // version text follows with a two-byte length.
        packet[j++] = (byte) 0x90; // VERSION_ID high byte
        packet[j++] = 0x11; // VERSION_ID low byte

        packet[j++] = (byte) (version.length >> 8 & 0xFF);
        packet[j++] = (byte) (version.length & 0xFF);
        for (int i = 0; i < version.length; i++)
        {
            packet[j++] = (version.getCharacterAt(i));
        }

        // The body length excludes the four header bytes. For example, j = 120 stores 116 as 0x00
        // 0x74.
        int packetLength = j - 4;

        packet[2] = (byte) (packetLength >> 8 & 0xFF);
        packet[3] = (byte) (packetLength & 0xFF);

        return j;
    }

    /**
     * Phone-number sign-up, using the same layout as the nonce request with these differences: the
     * type is signUpPacketType, an optional PASSWORD_SENT_BY "1" follows OPERATOR_CODE, and
     * PASSWORD_NONCE echoes the current nonce. There is no EMAIL_TO_VERIFY. Returns the bytes
     * written, and the header length is j - 4.
     */
    private int buildPacketForSignUp(byte signUpPacketType, byte[] packet, boolean needPasswordSendingByCall)
    {

        String operatorCode = sipProvider.getConfiguaration().getOperatorCode();
        byte[] opcode = operatorCode.getBytes();
        byte[] mobileNumber = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();

        String handsetLanguageISO = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(handsetLanguageISO))
        {
            handsetLanguageISO = "en";
        }
        byte[] handsetLanguageISOAsByte = handsetLanguageISO.getBytes();

        int j = 0;
        Log.d("Signup", "buildPacketForSignUp");


        // The high byte is fixed at 0, so signUpPacketType must fit in one byte. Both callers pass
        // MESSAGE_TYPE_SIGNUP, which is 1.
        packet[j++] = 0;
        packet[j++] = (byte) (signUpPacketType & 0xff);

        //skipping length indicator
        j += 2;

        if (SIPProvider.getStunInfo().signupNumbers.size() > 0)
        {
            sendSMSFromPhone = true;
            isPhoneNumberAutoDetected = true;
        }

        if (!sendSMSFromPhone)
        {
            packet[j++] = 0;
            packet[j++] = PHONE_NUMBER;

            packet[j++] = 0;
            packet[j++] = (byte) (mobileNumber.length);

            for (int i = 0; i < mobileNumber.length; i++)
            {
                packet[j++] = mobileNumber[i];
            }
        }

        packet[j++] = 0;
        packet[j++] = OPERATOR_CODE;
        packet[j++] = 0;
        packet[j++] = (byte) (opcode.length);
        for (int i = 0; i < opcode.length; i++)
        {
            packet[j++] = opcode[i];
        }

        // Placed right after OPERATOR_CODE as a one-byte text value.
        if (needPasswordSendingByCall)
        {
            byte[] passwordSendByCall = "1".getBytes();

            packet[j++] = 0;
            packet[j++] = PASSWORD_SENT_BY;
            packet[j++] = 0;
            packet[j++] = (byte) (passwordSendByCall.length);
            for (int i = 0; i < passwordSendByCall.length; i++)
            {
                packet[j++] = passwordSendByCall[i];
            }
        }


        // Because keyAutoSignUp is never null, this attribute is always written. Before any nonce
        // reply it carries length 0 and no bytes; after parseSignupNonceRespponse it echoes the
        // server nonce.
        if (keyAutoSignUp != null)
        {
            packet[j++] = 0;
            packet[j++] = PASSWORD_NONCE;

            packet[j++] = 0;
            packet[j++] = (byte) (keyAutoSignUp.length);

            for (int i = 0; i < keyAutoSignUp.length; i++)
            {
                packet[j++] = keyAutoSignUp.getCharacterAt(i);
            }
        }
        packet[j++] = 0;
        packet[j++] = (byte) HANDSET_LANGUAGE;
        packet[j++] = 0;
        packet[j++] = (byte) handsetLanguageISOAsByte.length;
        for (int i = 0; i < handsetLanguageISOAsByte.length; i++)
        {
            packet[j++] = handsetLanguageISOAsByte[i];
        }

        packet[j++] = 0;
        packet[j++] = (byte) VENDOR_NAME;
        String deviceBrand = android.os.Build.MANUFACTURER;
        packet[j++] = 0;
        packet[j++] = (byte) deviceBrand.getBytes().length;
        for (int i = 0; i < deviceBrand.getBytes().length; i++)
        {
            packet[j++] = deviceBrand.getBytes()[i];
        }
        packet[j++] = 0;
        packet[j++] = (byte) MODEL_NAME;
        String deviceName = android.os.Build.MODEL;
        packet[j++] = 0;
        packet[j++] = (byte) deviceName.getBytes().length;
        for (int i = 0; i < deviceName.getBytes().length; i++)
        {
            packet[j++] = deviceName.getBytes()[i];
        }

        if (isPhoneNumberAutoDetected || passverificationNeeded)
        {
            packet[j++] = 0;
            packet[j++] = PHONE_NUMBER_DETECTED;
            packet[j++] = 0;;
            packet[j++] = 1;
            packet[j++] = 1; //if (isPhonenumberautodetected) 1:true else 0:false
        }

        final int DEVICE_OS = 11;
        final int ANDROID = 0x3800;

        packet[j++] = 0;
        packet[j++] = (byte) DEVICE_OS; // TLV Type : Device OS
        packet[j++] = 0;
        packet[j++] = 2;
        packet[j++] = (byte) (ANDROID >> 8 & 0xFF);
        packet[j++] = (byte) (ANDROID & 0xFF);

        //sending device id
        packet[j++] = 0;
        packet[j++] = (byte) SEND_DEVICE_ID;   //Device ID tag
        // Reads the provider's device id directly, with a two-byte length as in the nonce request.
        packet[j++] = (byte) (sipProvider.deviceId.length >> 8 & 0xFF);
        packet[j++] = (byte) (sipProvider.deviceId.length & 0xFF);
        for (int i = 0; i < sipProvider.deviceId.length; i++)
        {
            packet[j++] = sipProvider.deviceId.getCharacterAt(i);
        }

        //Sending Application Version Code

        final int VERSION_ID = 36881;
        ByteArray version = new ByteArray(SIPProvider.getVersion());

        packet[j++] = (byte) 0x90; // VERSION_ID high byte
        packet[j++] = 0x11; // VERSION_ID low byte

        packet[j++] = (byte) (version.length >> 8 & 0xFF);
        packet[j++] = (byte) (version.length & 0xFF);
        for (int i = 0; i < version.length; i++)
        {
            packet[j++] = (version.getCharacterAt(i));
        }

        int packetLength = j - 4;

        packet[2] = (byte) (packetLength >> 8 & 0xFF);
        packet[3] = (byte) (packetLength & 0xFF);

        return j;
    }

    /**
     * Email sign-up with type MESSAGE_TYPE_SIGNUP_BY_EMAIL (51). The raw username goes into
     * PHONE_NUMBER and its getProperEmail form into EMAIL_TO_VERIFY, so the server receives both
     * forms. Unlike the other sign-up builders, PHONE_NUMBER is written even when sendSMSFromPhone
     * is set, and OPERATOR_CODE comes after EMAIL_TO_VERIFY.
     */
    private int buildPacketForEmailSignUp(byte[] packet)
    {

        logger.log("buildPacketForEmailSignUp called");
        String operatorCode = sipProvider.getConfiguaration().getOperatorCode();
        byte[] opcode = operatorCode.getBytes();
        byte[] userName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        byte[] properUserName = SipUtil.getProperEmail(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).getBytes();

        String handsetLanguageISO = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(handsetLanguageISO))
        {
            handsetLanguageISO = "en";
        }
        logger.log("buildPacketForEmailSignUp handsetLanguageISO = " + handsetLanguageISO);
        byte[] handsetLanguageISOAsByte = handsetLanguageISO.getBytes();

        logger.log("buildPacketForEmailSignUp proper email = " + SipUtil.getProperEmail(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()));
        logger.log("buildPacketForEmailSignUp formatted email = " + sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName());

        ByteArray imei = new ByteArray(sipProvider.deviceId);

        int j = 0;
        Log.d("Signup", "buildPacketForSignUp");

        // 51 fits in the low byte after a zero high byte.
        packet[j++] = 0;
        packet[j++] = MESSAGE_TYPE_SIGNUP_BY_EMAIL;

        //skipping length indicator
        j += 2;

        packet[j++] = 0;
        packet[j++] = PHONE_NUMBER;

        packet[j++] = 0;
        packet[j++] = (byte) (userName.length);

        for (int i = 0; i < userName.length; i++)
        {
            packet[j++] = userName[i];
        }
        // As in buildPacketForSignUp this check always passes, so an empty PASSWORD_NONCE is sent
        // before the first nonce arrives.
        if (keyAutoSignUp != null)
        {

            packet[j++] = 0;
            packet[j++] = PASSWORD_NONCE;

            packet[j++] = 0;
            packet[j++] = (byte) (keyAutoSignUp.length);

            for (int i = 0; i < keyAutoSignUp.length; i++)
            {
                packet[j++] = keyAutoSignUp.getCharacterAt(i);
            }
        }

        packet[j++] = 0;
        packet[j++] = (byte) HANDSET_LANGUAGE;
        packet[j++] = 0;
        packet[j++] = (byte) handsetLanguageISOAsByte.length;
        for (int i = 0; i < handsetLanguageISOAsByte.length; i++)
        {
            packet[j++] = handsetLanguageISOAsByte[i];
        }

        packet[j++] = 0;
        packet[j++] = (byte) VENDOR_NAME;
        String deviceBrand = android.os.Build.MANUFACTURER;
        packet[j++] = 0;
        packet[j++] = (byte) deviceBrand.getBytes().length;
        for (int i = 0; i < deviceBrand.getBytes().length; i++)
        {
            packet[j++] = deviceBrand.getBytes()[i];
        }
        packet[j++] = 0;
        packet[j++] = (byte) MODEL_NAME;
        String deviceName = android.os.Build.MODEL;
        packet[j++] = 0;
        packet[j++] = (byte) deviceName.getBytes().length;
        for (int i = 0; i < deviceName.getBytes().length; i++)
        {
            packet[j++] = deviceName.getBytes()[i];
        }

        // Normalised address, which may differ from the raw username written as PHONE_NUMBER
        // above.
        packet[j++] = 0;
        packet[j++] = EMAIL_TO_VERIFY;

        packet[j++] = 0;
        packet[j++] = (byte) (properUserName.length);

        for (int i = 0; i < properUserName.length; i++)
        {
            packet[j++] = properUserName[i];
        }

        packet[j++] = 0;
        packet[j++] = OPERATOR_CODE;
        packet[j++] = 0;
        packet[j++] = (byte) (opcode.length);
        for (int i = 0; i < opcode.length; i++)
        {
            packet[j++] = opcode[i];
        }
        // May appear together with PHONE_NUMBER here, because this builder does not omit the
        // number when the flags are set.
        if (isPhoneNumberAutoDetected || passverificationNeeded)
        {
            packet[j++] = 0;
            packet[j++] = PHONE_NUMBER_DETECTED;
            packet[j++] = 0;;
            packet[j++] = 1;
            packet[j++] = 1; //if (isPhonenumberautodetected) 1:true else 0:false
        }

        final int DEVICE_OS = 11;
        final int ANDROID = 0x3800;

        packet[j++] = 0;
        packet[j++] = (byte) DEVICE_OS; // TLV Type : Device OS
        packet[j++] = 0;
        packet[j++] = 2;

        packet[j++] = (byte) (ANDROID >> 8 & 0xFF);
        packet[j++] = (byte) (ANDROID & 0xFF);

        //sending device id
        packet[j++] = 0;
        packet[j++] = (byte) SEND_DEVICE_ID;   //Device ID tag
        packet[j++] = (byte) (imei.length >> 8 & 0xFF);
        packet[j++] = (byte) (imei.length & 0xFF);
        for (int i = 0; i < imei.length; i++)
        {
            packet[j++] = imei.getCharacterAt(i);
        }

        //Send Application Version Code

        final int VERSION_ID = 36881;
        ByteArray version = new ByteArray(SIPProvider.getVersion());

        packet[j++] = (byte) 0x90; // VERSION_ID high byte
        packet[j++] = 0x11; // VERSION_ID low byte

        packet[j++] = (byte) (version.length >> 8 & 0xFF);
        packet[j++] = (byte) (version.length & 0xFF);
        for (int i = 0; i < version.length; i++)
        {
            packet[j++] = (version.getCharacterAt(i));

        }

        int packetLength = j - 4;

        packet[2] = (byte) (packetLength >> 8 & 0xFF);
        packet[3] = (byte) (packetLength & 0xFF);

        return j;
    }

    /**
     * LOG_OUT_FROM_APP (49) request. It carries PHONE_NUMBER and the device id, plus
     * PASSWORD_NONCE and a RESPONSE hash when both a nonce and a password are present. The header
     * length here is the full j, including the four header bytes, not j - 4 as in the sign-up
     * builders.
     */
    private int buildPacketForSignOut(byte[] packet, String password)
    {
        byte[] userName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();

        int j = 0;
        Log.d("Signup", "buildPacketForSignOut for: " + new String(userName));

        ByteArray imei = new ByteArray(sipProvider.deviceId);

        packet[j++] = 0;
        packet[j++] = LOG_OUT_FROM_APP;

        //skipping length indicator
        j += 2;

        packet[j++] = 0;
        packet[j++] = PHONE_NUMBER;

        packet[j++] = 0;
        packet[j++] = (byte) (userName.length);

        for (byte anUserName : userName)
        {
            packet[j++] = anUserName;
        }


        packet[j++] = 0;
        packet[j++] = SEND_DEVICE_ID;
        packet[j++] = (byte) (imei.length >> 8 & 0xFF);
        packet[j++] = (byte) (imei.length & 0xFF);

        for (int i = 0; i < imei.length; i++)
        {
            packet[j++] = imei.getCharacterAt(i);
        }

        // The hash input is the nonce bytes, then the username, then the password, appended in
        // that order; any other order gives a different digest. parseLogoutRequest clears the
        // nonce, and when a reply has a status other than 1 and a fresh nonce it calls back here,
        // so the retry carries the new nonce.
        if (!keyAutoSignUp.isEmpty() && !TextUtils.isEmpty(password))
        {
            packet[j++] = 0;
            packet[j++] = PASSWORD_NONCE;

            packet[j++] = 0;
            packet[j++] = (byte) (keyAutoSignUp.length);

            for (int i = 0; i < keyAutoSignUp.length; i++)
            {
                packet[j++] = keyAutoSignUp.getCharacterAt(i);
            }

            ByteArray resultPassword = new ByteArray(100);
            ByteArray tempPass = new ByteArray(100);

            tempPass.reset();
            tempPass.append(keyAutoSignUp);
            tempPass.append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName());
            tempPass.append(password);

            // MD5.hash fills resultPassword, and the attribute length below is read from
            // resultPassword.length after hashing.
            MD5.hash(resultPassword, tempPass);

            packet[j++] = 0;
            packet[j++] = RESPONSE;

            packet[j++] = 0;
            packet[j++] = (byte) (resultPassword.length);

            for (int i = 0; i < resultPassword.length; i++)
            {
                packet[j++] = resultPassword.getCharacterAt(i);
            }
        }


        // The length field is j, header included. For example, a 40-byte packet stores 0x00 0x28.
        packet[2] = (byte) (j >> 8 & 0xFF);
        packet[3] = (byte) (j & 0xFF);
        Log.d("Signup", "Signup Packet: " + new String(packet));
        return j;
    }


    /**
     * Voice-call request with no separate header. The first four bytes are type PASSWORD (2) and a
     * length equal to one nested PHONE_NUMBER attribute: 4 header bytes plus the username. For
     * example, a 5-byte username gives length 9 and a 13-byte packet, which is the count returned.
     * The username must be at most 251 bytes so that 4 + length fits in the length byte.
     */
    private int buildPacketForVoiceCall(byte[] packet)
    {
        byte[] userName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();

        int j = 0;
        Log.d("Signup", "buildPacketForVoiceCall");

        packet[j++] = 0;
        packet[j++] = PASSWORD;

        packet[j++] = 0;
        packet[j++] = (byte) (4 + userName.length);

        packet[j++] = 0;
        packet[j++] = PHONE_NUMBER;

        packet[j++] = 0;
        packet[j++] = (byte) userName.length;

        for (int i = 0; i < userName.length; i++)
        {
            packet[j++] = userName[i];
        }

        return j;
    }


    /**
     * Set by buildPacketForDIDForwardCall so that parseDIDForwardCallRequest can resend the same
     * test call with a new nonce and report the number to listeners.
     */
    String numberToCall = "";
    boolean isCallBack = false;

    /**
     * MAKE_CALL_TO_FORWARD_DID (210) request. It carries PHONE_NUMBER with the username,
     * DIALED_NUMBER, and CALL_BACK_CALL as the two bytes 0x00 0x01 or 0x00 0x00. When a nonce and
     * a stored password exist, it also carries PASSWORD_NONCE and a PASSWORD attribute holding
     * MD5(nonce + username + password). The header length is the full j.
     */
    private int buildPacketForDIDForwardCall(byte[] packet, String numberToCalltoForward, boolean callBack)
    {
        String password = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword();
        String userName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();

        byte[] userNameBytes = userName.getBytes();
        numberToCall = numberToCalltoForward;
        isCallBack = callBack;

        byte[] numberBytes = numberToCalltoForward.getBytes();

        int j = 0;
        android.util.Log.d("Signup", "buildPacketForSignOut for: " + new String(userNameBytes));

        ByteArray imei = new ByteArray(SIPProvider.getDeviceId(sipProvider.getContext()));

        packet[j++] = 0;
        packet[j++] = (byte) MAKE_CALL_TO_FORWARD_DID;

        //skipping length indicator
        j += 2;

        // The username and the dialed number each use a one-byte length, so each must be at most
        // 255 bytes.
        packet[j++] = 0;
        packet[j++] = PHONE_NUMBER;

        packet[j++] = 0;
        packet[j++] = (byte) (userNameBytes.length);

        for (byte anUserName : userNameBytes)
        {
            packet[j++] = anUserName;
        }


        // DIALED_NUMBER is 222, written as a negative Java byte after a zero high byte.
        packet[j++] = 0;
        packet[j++] = (byte) DIALED_NUMBER;
        packet[j++] = 0;
        packet[j++] = (byte) (numberBytes.length);

        for (byte anUserName : numberBytes)
        {
            packet[j++] = anUserName;
        }

        packet[j++] = 0;
        // CALL_BACK_CALL (223) always carries a two-byte value; only the low byte changes with
        // callBack.
        packet[j++] = (byte) CALL_BACK_CALL;
        packet[j++] = 0;
        packet[j++] = (byte) 2;

        if (callBack)
        {
            packet[j++] = 0;
            packet[j++] = 1;
        } else
        {
            packet[j++] = 0;
            packet[j++] = 0;
        }

        // The signature needs both a nonce and a stored password. Without either, the request goes
        // unsigned. If the reply then carries a nonce and a status other than 1,
        // parseDIDForwardCallRequest resends it with the signature.
        if (!keyAutoSignUp.isEmpty() && !TextUtils.isEmpty(password))
        {
            packet[j++] = 0;
            packet[j++] = PASSWORD_NONCE;

            packet[j++] = 0;
            packet[j++] = (byte) (keyAutoSignUp.length);

            for (int i = 0; i < keyAutoSignUp.length; i++)
            {
                packet[j++] = keyAutoSignUp.getCharacterAt(i);
            }

            ByteArray resultPassword = new ByteArray(100);
            ByteArray tempPass = new ByteArray(100);

            tempPass.reset();
            tempPass.append(keyAutoSignUp);
            tempPass.append(userName);
            tempPass.append(password);

            MD5.hash(resultPassword, tempPass);

            packet[j++] = 0;
            packet[j++] = PASSWORD;

            packet[j++] = 0;
            packet[j++] = (byte) (resultPassword.length);

            for (int i = 0; i < resultPassword.length; i++)
            {
                packet[j++] = resultPassword.getCharacterAt(i);
            }
        }


        packet[2] = (byte) (j >> 8 & 0xFF);
        packet[3] = (byte) (j & 0xFF);
        android.util.Log.d("Signup", "Signup Packet: " + new String(packet));
        return j;
    }

    /**
     * Builds and sends the call-forward test. parseDIDForwardCallRequest also calls it for
     * retries, passing the remembered number and flag. Exceptions, including a buffer overrun, are
     * only printed.
     */
    public void sendDIDForwardTestCallPacket(String numberToCall, boolean isCallBack)
    {
        try
        {
            byte[] packet = new byte[1000];

            int length = buildPacketForDIDForwardCall(packet, numberToCall, isCallBack);

            // Reads back the type just written, for logging. For example, 0x00 0xD2 gives 210.
            int code = (packet[0] & 0xFF) << 8 | (packet[1] & 0xFF);
            logger.log("sendSignupPacket type code = " + code);
            android.util.Log.i("Signup", "Sending signup packet to : " + sipProvider.autoSignUpAddress + " Data length: " + length);
            if (sipProvider.autoSignUpAddress != null)
            {
                android.util.Log.i("Signup", "Sending signup packet : " + new String(packet, 0, length));

                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(outDatagramPacket);
            }
        } catch (Exception ex)
        {
            System.out.println("error to send signup packet:" + ex);
        }
    }


    /**
     * Type 3 request with the username as PHONE_NUMBER. When a nonce is held, it adds
     * PASSWORD_NONCE and RESPONSE = MD5(nonce + username + verificationCode). verificationCode
     * must not be null, because getBytes is called on it before anything is written. The header
     * length is j - 4.
     */
    private int buildPacketForRegistrationVerification(byte[] packet, String verificationCode)
    {
        byte[] mobileNumberAsUserName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        byte[] code = verificationCode.getBytes();

        Log.d("Signup", "buildPacketForRegistrationVerification");

        int j = 0;

        packet[j++] = 0;
        packet[j++] = MESSAGE_TYPE_PASSWORD_VERIFICATION;

        j += 2;//skipping length indicator

        packet[j++] = 0;
        packet[j++] = PHONE_NUMBER;

        packet[j++] = 0;
        packet[j++] = (byte) (mobileNumberAsUserName.length);

        for (int i = 0; i < mobileNumberAsUserName.length; i++)
        {
            packet[j++] = mobileNumberAsUserName[i];
        }

        // Without a nonce, neither PASSWORD_NONCE nor RESPONSE is written and only the number is
        // sent.
        if (!keyAutoSignUp.isEmpty())
        {
            packet[j++] = 0;
            packet[j++] = PASSWORD_NONCE;

            packet[j++] = 0;
            packet[j++] = (byte) (keyAutoSignUp.length);

            for (int i = 0; i < keyAutoSignUp.length; i++)
            {
                packet[j++] = keyAutoSignUp.getCharacterAt(i);
            }

            ByteArray resultPassword = new ByteArray(100);
            ByteArray tempPass = new ByteArray();

            tempPass.append(keyAutoSignUp);
            tempPass.append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(verificationCode);
            MD5.hash(resultPassword, tempPass);

            packet[j++] = 0;
            packet[j++] = RESPONSE;

            packet[j++] = 0;
            packet[j++] = (byte) (resultPassword.length);

            for (int i = 0; i < resultPassword.length; i++)
            {
                packet[j++] = resultPassword.getCharacterAt(i);
            }
        }
        int packetLength = j - 4;
        packet[2] = (byte) ((packetLength) >> 8 & 0xFF);
        packet[3] = (byte) ((packetLength) & 0xFF);

        return j;
    }

    /**
     * Recovers the sign-up password and reports it, with a user name and a pin, through
     * onSignUpPinReceived. The bytes are XORed in place twice, each key repeated cyclically: first
     * with the nonce, then with the pin (or with the configured username when pinNumber is empty).
     * For example, with a 6-byte password and a 4-byte nonce, byte 5 uses nonce byte 1. The nonce
     * must be non-empty, since k % 0 would throw ArithmeticException.
     */
    private void decryptSignUpPassword(ByteArray pinNumber, ByteArray keyAutoSignUp, ByteArray encryptedPassword, ByteArray sipUserName, ByteArray callerID)
    {
        byte[] simpleNumber;
        if (pinNumber.isEmpty())
        {
            simpleNumber = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        } else
        {
            simpleNumber = pinNumber.arr;
        }

        for (int k = 0; k < encryptedPassword.length; k++)
        {
            encryptedPassword.arr[k] &= 0xff;
            encryptedPassword.arr[k] = (byte) (encryptedPassword.arr[k] ^ keyAutoSignUp.arr[k % keyAutoSignUp.length]);
        }

        for (int k = 0; k < encryptedPassword.length; k++)
        {
            encryptedPassword.arr[k] &= 0xff;
            encryptedPassword.arr[k] = (byte) (encryptedPassword.arr[k] ^ simpleNumber[k % simpleNumber.length]);
        }
        // Fallbacks for the reported values. A non-empty callerID replaces the pin. If the user
        // name and pin are then both empty, both become pinNumber; if only the user name is empty
        // it becomes pinNumber; if only the pin is empty it copies the user name. For example,
        // sipUserName "abc" with no callerID and an empty pinNumber reports user "abc" and pin
        // "abc".
        String userName = sipUserName.toString();
        String pin = pinNumber.toString();

        if (!callerID.isEmpty()) {
            pin = callerID.toString();
        }
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(pin)) {
            userName = pinNumber.toString();
            pin = pinNumber.toString();
        } else if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pin)) {
            userName = pinNumber.toString();
        } else if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(pin)) {
            pin = userName;
        }

        for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
        {
            signUpActionListener.onSignUpPinReceived(userName, pin, encryptedPassword.toString());
        }
    }

    /**
     * Handles the reply to the nonce request. An ERROR_DESCRIPTION, or the absence of a nonce,
     * ends the flow with onUnsuccessfulSignUp. Otherwise the real sign-up packet is built with the
     * new nonce and sent at once: the email form for a valid email username, the phone form for
     * anything else.
     */
    private void parseSignupNonceRespponse(byte[] udpSignalRecvBuffer)
    {
        int index = 2;
        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = (messageLength << 8) | (udpSignalRecvBuffer[index++] & 0xff);

        int _status = -1;
        ByteArray errorDesc = new ByteArray();
        boolean nonceReceived = false;

        // The loop compares the absolute read position with the header length value, and it also
        // needs four bytes left for an attribute header. An attribute whose declared length runs
        // past the buffer ends parsing. The other parsers in this class use the same loop.
        while (index < messageLength && index + 4 <= udpSignalRecvBuffer.length)
        {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = (attributeType << 8) | (udpSignalRecvBuffer[index++] & 0xff);

            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = (attributeLength << 8) | (udpSignalRecvBuffer[index++] & 0xff);
            Log.i("Signup", "parseSignupNonceRespponse: attributeType: " + attributeType + " attributeLength: " + attributeLength);
            if (index + attributeLength > udpSignalRecvBuffer.length)
            {
                break;
            }
            // Listeners hear onSignUpAckReceived before the nonce is stored, so a listener that
            // builds a request during the callback still sees the previous nonce.
            if (attributeType == PASSWORD_NONCE && attributeLength > 0)
            {
                for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
                {
                    signUpActionListener.onSignUpAckReceived();
                }

                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                nonceReceived = true;
                if (SIPProvider.DEBUG)
                {
                    Log.d("Signup", "parseSignupNonceRespponse: got PASSWORD_NONCE: " + keyAutoSignUp.toString());
                }
            } else if (attributeType == STATUS && attributeLength > 0)
            {
                // STATUS is read as exactly two big-endian bytes, whatever length it declares.
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = (_status << 8) | (udpSignalRecvBuffer[index++] & 0xff);
                if (SIPProvider.DEBUG)
                {
                    Log.d("Signup", "parseSignupNonceRespponse: got SIGN_UP_STATUS: " + _status);
                }
            } else if (attributeType == ERROR_DESCRIPTION && attributeLength > 0)
            {
                // Each ERROR_DESCRIPTION replaces the previous one, so the last one in the packet
                // wins.
                errorDesc = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    Log.d("Signup", "parseSignupNonceRespponse: got ERROR_DESCRIPTION: " + errorDesc.toString());
                }
            } else
            {
                // Unknown attributes are skipped by their declared length.
                index += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    Log.d("Signup", "parseSignupNonceRespponse: got UNKNOWN_ATTRIBUTE");
                }
            }
        }

        // An error text wins even when a nonce was received, so a reply carrying both still fails.
        if (!errorDesc.isEmpty() || !nonceReceived)
        {
            for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
            {
                signUpActionListener.onUnsuccessfulSignUp(errorDesc.toString());
            }
            return;
        }

        // the nonce is known now, send the actual sign up request
        try
        {
            byte[] packet = new byte[1000];
            int length = 0;

            if (SipUtil.isValidEmail(SipUtil.getProperEmail(
                    sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
            {
                length = buildPacketForEmailSignUp(packet);
            } else
            {
                length = buildPacketForSignUp(MESSAGE_TYPE_SIGNUP, packet, false);
            }


            int code = packet[0] << 8 & packet[1];
            logger.log("sendSignupPacket type code = " + code);
            Log.i("Signup", "Sending signup packet to : " + sipProvider.autoSignUpAddress + " Data length: " + length);
            if (sipProvider.autoSignUpAddress != null)
            {
                Log.i("Signup", "Sending signup packet : " + new String(packet, 0, length));

                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(outDatagramPacket);
            }
        } catch (Exception ex)
        {
            Log.e("Signup", "Signup request sending -", ex);
        }
    }

    /*-----------------------------------------------------------------------
	 * Method : parseSignUpRequestStatusResponse
	 *     
	 *-----------------------------------------------------------------------*/
    private void parseSignUpRequestStatusResponse(byte udpSignalRecvBuffer[])
    {
        // Decodes the sign-up status reply (message type 4), starting after the four header bytes.
        // Identity attributes refill the shared fields that decryptSignUpPassword reads. IM_ENABLE
        // and FILE_TRANSFER_ENABLE reach the dialer listeners during parsing, before the outcome
        // is known. NAME, OFFICER_ID, DESIGNATION and OFFICE_NAME are only logged, and only in
        // debug builds.
        int index = 2;
        int messageLength = udpSignalRecvBuffer[index++] & 0xff;
        messageLength = (messageLength << 8) | (udpSignalRecvBuffer[index++] & 0xff);

        int _status = -1;
        // These buffers are fresh and filled with append without a reset, so two attributes of the
        // same type in one packet are concatenated.
        ByteArray errorDesk = new ByteArray(500);
        ByteArray welcomeMessage = new ByteArray(500);
        ByteArray notificationUserName = new ByteArray(500);

        while (index < messageLength && index + 4 <= udpSignalRecvBuffer.length)
        {
            int attributeType = udpSignalRecvBuffer[index++] & 0xff;
            attributeType = (attributeType << 8) | (udpSignalRecvBuffer[index++] & 0xff);

            int attributeLength = udpSignalRecvBuffer[index++] & 0xff;
            attributeLength = (attributeLength << 8) | (udpSignalRecvBuffer[index++] & 0xff);

            Log.d("SignUpManager", "processAutoSignUp: Attribute Type: " + attributeType + " Attribute Length: " + attributeLength);
            if (index + attributeLength > udpSignalRecvBuffer.length)
            {
                break;
            }

            if (attributeType == STATUS && attributeLength > 0)
            {
                _status = udpSignalRecvBuffer[index++] & 0xff;
                _status = (_status << 8) | (udpSignalRecvBuffer[index++] & 0xff);
                Log.d("SignUpManager", "processAutoSignUp: got STATUS: " + _status);
            } else if (attributeType == WELCOME_MESSAGE && attributeLength > 0)
            {
                welcomeMessage.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got WELCOME_MESSAGE: " + welcomeMessage.toString());

            } else if (attributeType == NOTIFICATION_USER_NAME && attributeLength > 0)
            {
                notificationUserName.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got NOTIFICATION_USER_NAME: " + notificationUserName.toString());

            } else if (attributeType == ERROR_DESCRIPTION && attributeLength > 0)
            {
                errorDesk.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got ERROR_DESCRIPTION: " + errorDesk.toString());
            } else if (attributeType == IM_ENABLE && attributeLength > 0)
            {
                // Two-byte big-endian flag, where only 1 counts as enabled. For example, 0x00 0x01
                // enables the feature and 0x00 0x02 does not.
                int enabled = udpSignalRecvBuffer[index++] & 0xff;
                enabled = (enabled << 8) | (udpSignalRecvBuffer[index++] & 0xff);

                for (DialerEventListener dialerEventListener : sipProvider.getDialerEventListeners())
                {
                    dialerEventListener.handleChatFeature(enabled == 1);
                }
                Log.d("SignUpManager", "processAutoSignUp: got IM_ENABLE: " + enabled);
            } else if (attributeType == FILE_TRANSFER_ENABLE && attributeLength > 0)
            {
                int enabled = udpSignalRecvBuffer[index++] & 0xff;
                enabled = (enabled << 8) | (udpSignalRecvBuffer[index++] & 0xff);

                for (DialerEventListener dialerEventListener : sipProvider.getDialerEventListeners())
                {
                    dialerEventListener.handleFileTransferFeature(enabled == 1);
                }
                Log.d("SignUpManager", "processAutoSignUp: got FILE_TRANSFER_ENABLE: " + enabled);
            } else if (attributeType == PASSWORD_NONCE && attributeLength > 0)
            {
                // The status reply can also refresh the nonce that serves as the first XOR key
                // below.
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got PASSWORD_NONCE: " + keyAutoSignUp.toString());
            } else if (attributeType == PHONE_NUMBER && attributeLength > 0)
            {
                // PHONE_NUMBER in this reply is the pin used as the second XOR key, unless sign-up
                // numbers exist; in that case actualPin is used.
                pinNumber.reset();
                pinNumber.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got PHONE_NUMBER: " + pinNumber.toString());
            } else if (attributeType == SIP_USER_NAME && attributeLength > 0)
            {
                sipUserName.reset();
                sipUserName.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got SIP_USER_NAME: " + sipUserName.toString());
            } else if (attributeType == CALLER_ID_VALUE && attributeLength > 0)
            {
                callerID.reset();
                callerID.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got CALLER_ID_VALUE: " + callerID.toString());
            } else if (attributeType == ENCRYPTED_PASSWORD && attributeLength > 0)
            {
                encryptedPassword.reset();
                encryptedPassword.append(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got ENCRYPTED_PASSWORD: " + encryptedPassword.toString());
            } else if (attributeType == NAME && attributeLength > 0)
            {
                ByteArray officerName = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    android.util.Log.d("SignUpManager", "processAutoSignUp: got NAME: " + officerName.toString());
                }
            } else if (attributeType == OFFICER_ID && attributeLength > 0)
            {
                ByteArray officerId = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    android.util.Log.d("SignUpManager", "processAutoSignUp: got OFFICER_ID: " + officerId.toString());
                }
            } else if (attributeType == DESIGNATION && attributeLength > 0)
            {
                ByteArray designation = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    android.util.Log.d("SignUpManager", "processAutoSignUp: got DESIGNATION: " + designation.toString());
                }
            } else if (attributeType == OFFICE_NAME && attributeLength > 0)
            {
                ByteArray officeName = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    android.util.Log.d("SignUpManager", "processAutoSignUp: got OFFICE_NAME: " + officeName.toString());
                }
            } else if (attributeType == ACTUAL_PIN)
            {
                // ACTUAL_PIN has no length check, so an empty attribute is still passed to
                // actualPin.copy.
                ByteArray data = new ByteArray(udpSignalRecvBuffer, index, attributeLength);
                index += attributeLength;
                actualPin.copy(data);
                Log.v("SignUpManager", "processAutoSignUp: got ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            } else
            {
                index += attributeLength;
            }
        }

        // Status 1 means success. The decryption key is actualPin when the STUN info lists sign-up
        // numbers, which is also when the builders left out PHONE_NUMBER, and pinNumber otherwise.
        // Decryption runs before onSuccessfulSignUp, so listeners receive onSignUpPinReceived
        // first.
        if (_status == 1)//success
        {
            if (!encryptedPassword.isEmpty())
            {
                decryptSignUpPassword(SIPProvider.getStunInfo().signupNumbers.size() > 0 ? actualPin : pinNumber, keyAutoSignUp,
                        encryptedPassword, sipUserName, callerID);
            }
            for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
            {
                signUpActionListener.onSuccessfulSignUp();
            }

            if (!welcomeMessage.isEmpty())
            {
                for (GUIActionListener guiActionListener : sipProvider.getGUIActionListener())
                {
                    guiActionListener.showWelcomeMessage(notificationUserName.toString(), welcomeMessage.toString());
                }
            }

        } else//unsuccessful sign up
        {
            // Any status other than 1 counts as failure, including -1 when no STATUS came.
            // Listeners get the error text, or an empty string when there is none.
            if (!errorDesk.isEmpty())
            {

                for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
                {
                    signUpActionListener.onUnsuccessfulSignUp(errorDesk.toString());
                }

            } else//all other cases
            {
                for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
                {
                    signUpActionListener.onUnsuccessfulSignUp("");
                }
            }
        }
    }


    /*-----------------------------------------------------------------------
         * Method : parseSignUpACKResponse
         *     
         *-----------------------------------------------------------------------*/
    private void parseSignUpACKResponse(byte udpSignalRecvBuffer[])
    {
        // Decodes the sign-up acknowledgement (type 5). encryptedPassword is cleared first, so
        // only a password carried in this packet can lead to success. The outcome does not depend
        // on STATUS. An ERROR_DESCRIPTION triggers onUnsuccessfulSignUp; a separate check runs
        // decryption, onSuccessfulSignUp and StartRegistration when a password is present. A
        // packet with both therefore reports failure and then success, and a packet with neither
        // reports nothing.
        SignUpInfo signUpInfo = null;

        int i = 2;
        int messageLength = udpSignalRecvBuffer[i++] & 0xff;
        messageLength = (messageLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);
        encryptedPassword.reset();

        int _status = -1;
        ByteArray errorDesk = new ByteArray(500);


        while (i < messageLength && i + 4 <= udpSignalRecvBuffer.length)
        {
            int attributeType = udpSignalRecvBuffer[i++] & 0xff;
            attributeType = (attributeType << 8) | (udpSignalRecvBuffer[i++] & 0xff);

            int attributeLength = udpSignalRecvBuffer[i++] & 0xff;
            attributeLength = (attributeLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);
            if (i + attributeLength > udpSignalRecvBuffer.length)
            {
                break;
            }
            if (SIPProvider.DEBUG)
            {
                Log.i("SignUpManager", "type: " + attributeType + " lenght: " + attributeLength);
            }
            if (attributeType == STATUS && attributeLength > 0)
            {
                _status = udpSignalRecvBuffer[i++] & 0xff;
                _status = (_status << 8) | (udpSignalRecvBuffer[i++] & 0xff);
                Log.d("SignUpManager", "processAutoSignUp: got SIGN_UP_STATUS: " + _status);
            } else if (attributeType == PASSWORD_NONCE && attributeLength > 0)
            {
                Log.d("SignUpManager", "processAutoSignUp: got PASSWORD_NONCE");
                // As in the nonce reply, listeners are told before keyAutoSignUp is replaced.
                for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
                {
                    signUpActionListener.onSignUpAckReceived();
                }
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
            } else if (attributeType == ENCRYPTED_PASSWORD && attributeLength > 0)
            {
                Log.d("SignUpManager", "processAutoSignUp: got ENCRYPTED_PASSWORD");
                encryptedPassword.reset();
                encryptedPassword.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
            } else if (attributeType == PHONE_NUMBER && attributeLength > 0)
            {
                Log.d("SignUpManager", "processAutoSignUp: got PHONE_NUMBER");
                pinNumber.reset();
                pinNumber.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
            } else if (attributeType == CALLER_ID_VALUE && attributeLength > 0)
            {
                callerID.reset();
                callerID.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got CALLER_ID_VALUE: " + callerID.toString());
            } else if (attributeType == SIP_USER_NAME && attributeLength > 0)
            {
                sipUserName.reset();
                sipUserName.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got SIP_USER_NAME: " + sipUserName.toString());
            } else if (attributeType == ERROR_DESCRIPTION && attributeLength > 0)
            {
                errorDesk.reset();
                errorDesk.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                Log.d("SignUpManager", "processAutoSignUp: got ERROR_DESCRIPTION: " + errorDesk.toString());
            } else if (attributeType == PREFIX_OF_OTP_CALL_NUMBER) {
                // SignUpInfo is created on the first OTP attribute, so it stays null when none
                // arrive. These three branches also accept zero-length values.
                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }
                ByteArray prefixOfOtpCallNumberAsByte = new ByteArray(80);
                prefixOfOtpCallNumberAsByte.reset();
                prefixOfOtpCallNumberAsByte.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                signUpInfo.setPrefixOfOtpCallNumber(prefixOfOtpCallNumberAsByte.toString());
                Log.i(TAG, "parseSignUpACKResponse: PREFIX_OF_OTP_CALL_NUMBER = " + signUpInfo.getPrefixOfOtpCallNumber());
            } else if (attributeType == OTP_LENGTH) {
                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }
                ByteArray otpLengthAsBytes = new ByteArray(80);
                otpLengthAsBytes.reset();
                otpLengthAsBytes.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                signUpInfo.setOtpLength(otpLengthAsBytes.toIntegerWhenValueIsInteger());
                Log.i(TAG, "parseSignUpACKResponse: OTP_LENGTH = " + signUpInfo.getOtpLength());
            } else if (attributeType == OTP_INDEX) {
                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }
                ByteArray otpIndexAsBytes = new ByteArray(80);
                otpIndexAsBytes.reset();
                otpIndexAsBytes.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                signUpInfo.setOtpIndex(otpIndexAsBytes.toIntegerWhenValueIsInteger());
                Log.i(TAG, "parseSignUpACKResponse: OTP_INDEX = " + signUpInfo.getOtpIndex());
            } else if (attributeType == NAME && attributeLength > 0)
            {
                ByteArray officerName = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    Log.d("SignUpManager", "parseSignupRequestStatusRespponse: got NAME: " + officerName.toString());
                }
            } else if (attributeType == DESIGNATION && attributeLength > 0)
            {
                ByteArray designation = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    Log.d("SignUpManager", "parseSignupRequestStatusRespponse: got DESIGNATION: " + designation.toString());
                }
            } else if (attributeType == OFFICE_NAME && attributeLength > 0)
            {
                ByteArray officeName = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                if (SIPProvider.DEBUG)
                {
                    Log.d("SignUpManager", "parseSignupRequestStatusRespponse: got OFFICE_NAME: " + officeName.toString());
                }
            } else if (attributeType == ACTUAL_PIN)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                actualPin.copy(data);
                Log.v("SignUpManager", "processAutoSignUp: got ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            } else
            {
                i += attributeLength;
            }

        }

        if (!errorDesk.isEmpty()) {
            for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener()) {
                signUpActionListener.onUnsuccessfulSignUp(errorDesk.toString());
            }
        }

        if (!encryptedPassword.isEmpty()) {
            ByteArray encodePin;

            // Same key choice as in the status reply: actualPin when sign-up numbers exist,
            // pinNumber otherwise.
            if (SIPProvider.getStunInfo().signupNumbers.size() > 0) {
                encodePin = actualPin;
            } else {
                encodePin = pinNumber;
            }
            decryptSignUpPassword(encodePin, keyAutoSignUp,
                    encryptedPassword, sipUserName, callerID);
            for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener()) {
                signUpActionListener.onSuccessfulSignUp();
            }
            // Registration starts only after onSignUpPinReceived and onSuccessfulSignUp have both
            // been delivered.
            sipProvider.StartRegistration();
        }
    }


    /**
     * Handles the sign-out reply. The stored nonce is cleared first, so only a nonce from this
     * reply survives. _status starts at 1, so a reply without STATUS counts as finished. If STATUS
     * is anything else and a fresh nonce came, the sign-out is sent again with the stored
     * password, now carrying PASSWORD_NONCE and an MD5 RESPONSE. No listener is told the outcome.
     */
    public void parseLogoutRequest(byte udpSignalRecvBuffer[])
    {
        int _status = 1;
        ByteArray concatedUserNameAndPassword = new ByteArray(500);

        keyAutoSignUp.reset(); // invalidate the old nonce

        int i = 2;
        int messageLength = udpSignalRecvBuffer[i++] & 0xff;
        messageLength = (messageLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);
        while (i < messageLength && i + 4 <= udpSignalRecvBuffer.length)
        {
            int type = udpSignalRecvBuffer[i++] & 0xff;
            type = (type << 8) | (udpSignalRecvBuffer[i++] & 0xff);
            int length = udpSignalRecvBuffer[i++] & 0xff;
            length = (length << 8) | (udpSignalRecvBuffer[i++] & 0xff);
            if (i + length > udpSignalRecvBuffer.length)
            {
                break;
            }
            if (SIPProvider.DEBUG)
            {
                Log.i("Signup", "type: " + type + " lenght: " + length);
            }
            if (type == STATUS && length > 0)
            {
                _status = udpSignalRecvBuffer[i++] & 0xff;
                _status = (_status << 8) | (udpSignalRecvBuffer[i++] & 0xff);
                Log.d("Signup", "processAutoSignUp: got STATUS: " + _status);

            } else if (type == PASSWORD_NONCE && length > 0)
            {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, i, length);
                Log.d("Signup", "processAutoSignUp: got PASSWORD_NONCE: " + keyAutoSignUp.toString());
                i += length;

            } else
            {
                i += length;
            }
        }


        // resend the sign out request, signed with the new nonce
        if (!keyAutoSignUp.isEmpty() && _status != 1)
        {
            // Each retry can bring back another status other than 1 together with a new nonce,
            // which sends again. The exchange ends when a reply has status 1 or carries no nonce.
            sendSignUpPacket(SignUpConstants.LOG_OUT_REQUEST, sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
        }
    }

    /**
     * this method is used to parse response for DIDForwardCallRequest
     *
     * @param udpSignalRecvBuffer received response packet
     */
    private void parseDIDForwardCallRequest(byte udpSignalRecvBuffer[])
    {
        // Uses the same nonce retry as sign-out, but _status starts at -1, so a reply with neither
        // STATUS nor a nonce counts as failure. With a fresh nonce and a status other than 1, the
        // test call is resent using numberToCall and isCallBack. Status 1 reports true to
        // onAutoSignupDIDForwardTestCallStatus; every other case reports false.
        int _status = -1;
        ByteArray concatedUserNameAndPassword = new ByteArray(500);

        keyAutoSignUp.reset(); // invalidate the old nonce

        int i = 2;
        int messageLength = udpSignalRecvBuffer[i++] & 0xff;
        messageLength = (messageLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);
        while (i < messageLength && i + 4 <= udpSignalRecvBuffer.length)
        {
            int type = udpSignalRecvBuffer[i++] & 0xff;
            type = (type << 8) | (udpSignalRecvBuffer[i++] & 0xff);
            int length = udpSignalRecvBuffer[i++] & 0xff;
            length = (length << 8) | (udpSignalRecvBuffer[i++] & 0xff);
            if (i + length > udpSignalRecvBuffer.length)
            {
                break;
            }
            if (SIPProvider.DEBUG)
            {
                android.util.Log.i("Signup", "type: " + type + " lenght: " + length);
            }
            if (type == STATUS && length > 0)
            {
                _status = udpSignalRecvBuffer[i++] & 0xff;
                _status = (_status << 8) | (udpSignalRecvBuffer[i++] & 0xff);
                android.util.Log.d("Signup", "processAutoSignUp: got STATUS: " + _status);

            } else if (type == PASSWORD_NONCE && length > 0)
            {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(udpSignalRecvBuffer, i, length);
                android.util.Log.d("Signup", "processAutoSignUp: got PASSWORD_NONCE: " + keyAutoSignUp.toString());
                i += length;

            } else
            {
                i += length;
            }
        }


        if (!keyAutoSignUp.isEmpty() && _status != 1)
        {
            sendDIDForwardTestCallPacket(numberToCall, isCallBack);
        } else if (_status == 1)
        {
            for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
            {
                signUpActionListener.onAutoSignupDIDForwardTestCallStatus(true, numberToCall);
            }
        } else
        {
            for (SignUpActionListener signUpActionListener : sipProvider.getSignUpActionListener())
            {
                signUpActionListener.onAutoSignupDIDForwardTestCallStatus(false, numberToCall);
            }
        }
    }

    /**
     * Background retry loop for one search. Each pass sleeps RETRY_DELAY, then acts on the state.
     * If this runnable is no longer the newest, it stops. If page tracking has started
     * (receivedPacket non-null), it asks for every missing page, 20 ms apart. If no reply has
     * come, it resends the whole search while a connection exists and stops otherwise. Response
     * handlers interrupt the thread to cut a sleep short and clear shouldSendSearchContactResponse
     * to end the loop.
     */
    class FetchMissingSearchContactPackets implements Runnable
    {
        long runnableId;
        public boolean shouldSendSearchContactResponse = true;

        public FetchMissingSearchContactPackets(long id)
        {
            runnableId = id;
            // Storing its own id as the newest makes every older runnable fail the id check and
            // stop on its next pass.
            mFetchMissingSearchContactRunnableId = id;
        }

        @Override
        public void run()
        {
            shouldSendSearchContactResponse = true;
            boolean searchContactFlag = true;
            int count = 0;

            // Passes with no reply, or with missing pages, count toward MAX_RETRY_COUNT, so those
            // cases end after at most five sleeps of 5 s. A pass where tracking has started but no
            // page is missing does not count. The loop then keeps polling until
            // shouldSendSearchContactResponse turns false or a newer search replaces this
            // runnable.
            while (searchContactFlag && count < MAX_RETRY_COUNT)
            {
                if (!shouldSendSearchContactResponse)
                {
                    break;
                }
                try
                {
                    try
                    {
                        // An interrupt from a response handler lands here and is ignored, so the
                        // pass continues at once with the new state.
                        Thread.sleep(RETRY_DELAY);
                    } catch (Exception e)
                    {
                    }

                    if (runnableId == mFetchMissingSearchContactRunnableId)
                    {
                        if (searchContactUtil.receivedPacket != null)
                        {

                            Log.v("MissingContactPackets", "Got response");

                            ArrayList<Integer> missing = searchContactUtil.getMissingPacketSequence();
                            if (missing.size() > 0)
                            {
                                Log.v("MissingContactPackets", "Got some missing packets : " + missing.size());

                                for (int packet : missing)
                                {
                                    try
                                    {
                                        Thread.sleep(RETRY_MISSING_REQUEST_DELAY);
                                    } catch (Exception e)
                                    {
                                    }
                                    // Uses the searchName field, which sendSearchContactRequest
                                    // set for the current search.
                                    sendMissingSearchContactPacketRequest(searchName, packet);
                                    Log.v("MissingContactPackets", "sending missing packet request for : " + packet);
                                }
                                count++;
                                searchContactFlag = true;
                            }
                        } else
                        {
                            Log.v("MissingContactPackets", "Did not got response yet");

                            count++;
                            // Without a connection the loop stops instead of resending.
                            if (SipUtil.hasConnection(sipProvider.getContext()))
                            {
                                Log.v("MissingContactPackets", "Sending Search contact request again");
                                searchContactFlag = true;
                                byte[] packet = new byte[1000];

                                // Each resend is built fresh, so it carries the current nonce and
                                // hash.
                                int length = buildPacketForSearchContactRequest(packet, searchName);

                                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                                sipProvider.sendSignupPacket(outDatagramPacket);
                            } else
                            {
                                searchContactFlag = false;
                            }
                        }
                    } else
                    {
                        searchContactFlag = false;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Reached when retries run out, when the id check fails, or when a handler breaks the
            // loop. The final update runs only if no handler has marked the search complete and
            // this runnable is still the newest.
            if (shouldSendSearchContactResponse)
            {
                if (runnableId == mFetchMissingSearchContactRunnableId)
                {
                    updateDirectorySearchResult();
                }
            }
        }
    }

    private void updateDirectorySearchResult()
    {
    }

    /**
     * Starts a new search. It records the text for nonce retries (lastSearchName) and for
     * missing-page requests (searchName), replaces searchContactUtil with a fresh collector, sends
     * the request and starts the retry thread. The new runnable uses the current time as its id,
     * so an older search thread stops at its next id check. Exceptions are printed, and the search
     * then has no retry thread.
     */
    public void sendSearchContactRequest(String searchName)
    {
        try
        {
            Log.v("sendLabelRequest", "sendSearchContactRequest " + searchName);
            lastSearchName = searchName;
            runnableMissingSearchContact = new FetchMissingSearchContactPackets(System.currentTimeMillis());
            searchContactUtil = new SearchContactUtil();
            this.searchName = searchName;
            byte[] packet = new byte[1000];

            int length = buildPacketForSearchContactRequest(packet, searchName);

            DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
            searchContactThread = new Thread(runnableMissingSearchContact);
            searchContactThread.start();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of the current search by its sequence number. totalPacketCount is only
     * logged.
     */
    public void sendMissingSearchContactPacketRequest(String searchName, int packetNo)
    {
        try
        {
            Log.v("searchContactFlag", "sending missing makeRequest for " + packetNo + " Total packet " + searchContactUtil.totalPacketCount);

            byte[] packet = new byte[1000];

            int length = buildPacketForMissingSearchContactPacketRequest(packet, searchName, packetNo);

            DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decodes one page of a search reply into ContactEntry objects collected in searchContactUtil.
     * Nothing is processed while the directory search module is disabled. A PASSWORD_NONCE
     * attribute means the request must be repeated: the nonce is stored, the last search is resent
     * with an MD5 PASSWORD, and the rest of the packet is ignored.
     */
    public void processSearchContactResponse(byte udpSignalRecvBuffer[])
    {
        if (!DirectorySearchModuleManager.getAccess().isEnabled())
        {
            Log.e(TAG, "processSearchContactResponse: " + DirectorySearchModuleManager.getAccess().getDisableCause());
            return;
        }
        int i = 2;
        int messageLength = udpSignalRecvBuffer[i++] & 0xff;
        messageLength = (messageLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);

        // The page number defaults to 1 when the packet has no CURRENT_PACKET_SEQ attribute.
        int currentPacketSequence = 1;
        ContactEntry mContactEntry = null;
        String phoneNumber = null;
        String name = null;
        String designation = null;
        String officeName = null;
        String actualPin = null;

        while (i < messageLength && i + 4 <= udpSignalRecvBuffer.length)
        {
            int attributeType = udpSignalRecvBuffer[i++] & 0xff;
            attributeType = (attributeType << 8) | (udpSignalRecvBuffer[i++] & 0xff);

            int attributeLength = udpSignalRecvBuffer[i++] & 0xff;
            attributeLength = (attributeLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);

            Log.v(TAG, "attributeType: " + attributeType + " attributeLength: " + attributeLength);
            if (i + attributeLength > udpSignalRecvBuffer.length)
            {
                break;
            }

            if (attributeType == PASSWORD_NONCE && attributeLength > 0)
            {
                // a new nonce arrived, repeat the request with it
                keyAutoSignUp.reset();
                // The resend uses lastSearchName. The return skips the page bookkeeping below, so
                // the retry thread keeps running for the repeated request.
                keyAutoSignUp.append(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                Log.v(TAG, "PASSWORD_NONCE: " + keyAutoSignUp);
                byte[] packet = new byte[1000];

                int length = buildPacketForSearchContactRequest(packet, lastSearchName);

                DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
                outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(outDatagramPacket);
                return;
            }

            if (attributeType == TOTAL_PACKET_COUNT && attributeLength > 0)
            {
                int totalPacketCount = udpSignalRecvBuffer[i++] & 0xff;
                totalPacketCount = (totalPacketCount << 8) | (udpSignalRecvBuffer[i++] & 0xff);

                // Only the first TOTAL_PACKET_COUNT sets up page tracking. When later pages repeat
                // it, the existing received-page flags stay as they are.
                if (!searchContactUtil.isTotalPacketCountReceived)
                {
                    searchContactUtil.setTotalPacketCount(totalPacketCount);
                    searchContactUtil.initReceivedPacketArray();
                }

                Log.v(TAG, "TOTAL PACKET COUNT: " + totalPacketCount);
            } else if (attributeType == CURRENT_PACKET_SEQ && attributeLength > 0)
            {
                currentPacketSequence = udpSignalRecvBuffer[i++] & 0xff;
                currentPacketSequence = (currentPacketSequence << 8) | (udpSignalRecvBuffer[i++] & 0xff);

                // Keeps the highest page number seen, under the same lock as the page flags set
                // below.
                synchronized (searchContactUtil.lock)
                {
                    if (searchContactUtil.lastSeenMaxPacketSequence < currentPacketSequence)
                    {
                        searchContactUtil.lastSeenMaxPacketSequence = currentPacketSequence;
                    }
                }
                Log.v(TAG, "CURRENT PACKET SEQ: " + currentPacketSequence);
            } else if (attributeType == PHONE_NUMBER)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                phoneNumber = data.toString();
                Log.v(TAG, "PHONE_NUMBER: " + phoneNumber + " " + (phoneNumber == null));
            } else if (attributeType == NAME)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                name = data.toString().trim();
                Log.v(TAG, "NAME: " + name + " " + (name == null));
            } else if (attributeType == DESIGNATION)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                designation = data.toString().trim();
                Log.v(TAG, "DESIGNATION: " + designation + " " + (designation == null));
            } else if (attributeType == OFFICE_NAME)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                officeName = data.toString();
                Log.v(TAG, "OFFICE_NAME: " + officeName + " " + (officeName == null));
            } else if (attributeType == ACTUAL_PIN)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                actualPin = data.toString();
                // Every ACTUAL_PIN is recorded in the static fetchedNumbers, even when its entry
                // turns out to be a duplicate or is never completed.
                fetchedNumbers.add(actualPin);
                Log.v(TAG, "ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            } else
            {
                i += attributeLength;
            }

            // An entry is emitted as soon as both a non-blank phone number and a name have been
            // seen, and then all fields are reset. Designation, office and pin must therefore come
            // before the attribute that completes the pair. For example, the order PHONE, NAME,
            // DESIGNATION gives an entry with no designation, and that designation carries into
            // the next entry.
            if (phoneNumber != null && name != null && phoneNumber.trim().length() != 0)
            {
                mContactEntry = new ContactEntry("", phoneNumber, name, designation, officeName, actualPin, "", "");

                // Entries that contains reports as present are skipped, so repeated pages add
                // nothing that ContactEntry equality treats as the same.
                if (!searchContactUtil.mSearchContactEntries.contains(mContactEntry))
                {
                    Log.v(TAG, "Creating search contactEntry");
                    searchContactUtil.mSearchContactEntries.add(mContactEntry);
                }
                phoneNumber = null;
                name = null;
                designation = null;
                officeName = null;
                actualPin = null;
                mContactEntry = null;
            }
        }

        synchronized (searchContactUtil.lock)
        {
            // When totalPacketCount is 0, the collected entries go to the directory hook at once
            // and the retry thread is stopped and woken.
            if (searchContactUtil.totalPacketCount == 0)
            {
                if (SIPProvider.DEBUG)
                {
                    Log.d("Signup", "Creating contact from search result gcm");
                }
                DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                searchContactThread.interrupt();
            } else if (currentPacketSequence >= 1 && currentPacketSequence <= searchContactUtil.receivedPacket.length && !searchContactUtil.receivedPacket[currentPacketSequence - 1])
            {
                // A page is counted only once: the range check guards the array index, and a page
                // already flagged, such as a duplicate datagram, is skipped. For example, with a
                // total of 3, pages 1 and 3 give a count of 2, and the woken thread asks for page
                // 2. When page 2 arrives the count reaches 3 and the results are handed over.
                searchContactUtil.receivedPacket[currentPacketSequence - 1] = true;
                Collections.sort(searchContactUtil.mSearchContactEntries, comparator);
                searchContactUtil.receivedPacketCount++;

                if (searchContactUtil.receivedPacketCount == searchContactUtil.totalPacketCount)
                {
                    runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                    DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                } else
                {
                    runnableMissingSearchContact.shouldSendSearchContactResponse = true;
                }
                // Interrupting wakes the retry thread so that it re-checks state without waiting
                // out RETRY_DELAY.
                searchContactThread.interrupt();
            }
        }
        // The hook's result list is sorted by name again after every page.
        Collections.sort(DirectorySearchModuleManager.getAccess().getDirectorySearchHook().getResult(), comparator);
        updateDirectorySearchResult();
    }

    /**
     * Decodes a page that was re-sent on request. It is ignored until TOTAL_PACKET_COUNT has
     * arrived, because page flags exist only from then on. The page number comes from
     * MISSING_PACKET_NO instead of CURRENT_PACKET_SEQ, and completion and hand-over work as in
     * processSearchContactResponse.
     */
    public void processMissingSearchContactResponse(byte[] udpSignalRecvBuffer)
    {
        if (!searchContactUtil.isTotalPacketCountReceived)
        {
            return;
        }
        int i = 2;
        int messageLength = udpSignalRecvBuffer[i++] & 0xff;
        messageLength = (messageLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);

        int currentPacketSequence = 1;
        ContactEntry mContactEntry = null;
        String phoneNumber = null;
        String name = null;
        String designation = null;
        String officeName = null;
        String actualPin = null;

        while (i < messageLength && i + 4 <= udpSignalRecvBuffer.length)
        {
            int attributeType = udpSignalRecvBuffer[i++] & 0xff;
            attributeType = (attributeType << 8) | (udpSignalRecvBuffer[i++] & 0xff);

            int attributeLength = udpSignalRecvBuffer[i++] & 0xff;
            attributeLength = (attributeLength << 8) | (udpSignalRecvBuffer[i++] & 0xff);
            Log.v(TAG, "attributeType: " + attributeType + " attributeLength: " + attributeLength);
            if (i + attributeLength > udpSignalRecvBuffer.length)
            {
                break;
            }


            if (attributeType == MISSING_PACKET_NO && attributeLength > 0)
            {
                currentPacketSequence = udpSignalRecvBuffer[i++] & 0xff;
                currentPacketSequence = (currentPacketSequence << 8) | (udpSignalRecvBuffer[i++] & 0xff);

                synchronized (searchContactUtil.lock)
                {
                    if (searchContactUtil.lastSeenMaxPacketSequence < currentPacketSequence)
                    {
                        searchContactUtil.lastSeenMaxPacketSequence = currentPacketSequence;
                    }
                }
                Log.v(TAG, "Missing PACKET SEQ: " + currentPacketSequence);
            } else if (attributeType == PHONE_NUMBER)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                phoneNumber = data.toString();
                Log.v(TAG, "Missing PHONE_NUMBER: " + phoneNumber + " " + (phoneNumber == null));
            } else if (attributeType == NAME)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                name = data.toString().trim();
                Log.v(TAG, "Missing NAME: " + name + " " + (name == null));
            } else if (attributeType == DESIGNATION)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                designation = data.toString().trim();
                Log.v(TAG, "Missing DESIGNATION: " + designation + " " + (designation == null));
            } else if (attributeType == OFFICE_NAME)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                officeName = data.toString();
                Log.v(TAG, "Missing OFFICE_NAME: " + officeName + " " + (officeName == null));
            } else if (attributeType == ACTUAL_PIN)
            {
                ByteArray data = new ByteArray(udpSignalRecvBuffer, i, attributeLength);
                i += attributeLength;
                actualPin = data.toString();
                fetchedNumbers.add(actualPin);
                Log.v(TAG, "Missing ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            } else
            {
                i += attributeLength;
            }

            // Unlike the first-pass parser, this one accepts a blank phone number but drops
            // entries whose name or number is the literal text "null".
            if (phoneNumber != null && name != null)
            {
                mContactEntry = new ContactEntry("", phoneNumber, name, designation, officeName, actualPin, "", "");

                if (!searchContactUtil.mSearchContactEntries.contains(mContactEntry) && !name.equals("null") && !phoneNumber.equals("null"))
                {
                    Log.v(TAG, "Creating missing search contactEntry");
                    searchContactUtil.mSearchContactEntries.add(mContactEntry);
                }
                phoneNumber = null;
                name = null;
                designation = null;
                officeName = null;
                actualPin = null;
                mContactEntry = null;
            }
        }

        synchronized (searchContactUtil.lock)
        {
            if (searchContactUtil.totalPacketCount == 0)
            {
                DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                searchContactThread.interrupt();
            } else if (currentPacketSequence >= 1 && currentPacketSequence <= searchContactUtil.receivedPacket.length && !searchContactUtil.receivedPacket[currentPacketSequence - 1])
            {
                searchContactUtil.receivedPacket[currentPacketSequence - 1] = true;
                Collections.sort(searchContactUtil.mSearchContactEntries, comparator);
                searchContactUtil.receivedPacketCount++;

                if (searchContactUtil.receivedPacketCount == searchContactUtil.totalPacketCount)
                {
                    runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                    DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                } else
                {
                    runnableMissingSearchContact.shouldSendSearchContactResponse = true;
                }
                searchContactThread.interrupt();
            }
        }
        Collections.sort(DirectorySearchModuleManager.getAccess().getDirectorySearchHook().getResult(), comparator);
        updateDirectorySearchResult();
    }


    /**
     * SEARCH_CONTACT request. With a nonce, it starts with PASSWORD_NONCE and a PASSWORD attribute
     * holding MD5(nonce + username + stored password). Then comes ACTUAL_PIN with the caller's own
     * username, and NAME when the search text is non-empty. Writing starts at offset 4, the header
     * is filled last, and the length field is the total j.
     */
    public int buildPacketForSearchContactRequest(byte[] packet, String searchName)
    {
        int j = 4;
        packet[0] = 0;
        packet[1] = SEARCH_CONTACT;

        if (!keyAutoSignUp.isEmpty())
        {
            packet[j++] = 0;
            packet[j++] = PASSWORD_NONCE;
            packet[j++] = 0;
            packet[j++] = (byte) (keyAutoSignUp.length);
            for (int i = 0; i < keyAutoSignUp.length; i++)
            {
                packet[j++] = keyAutoSignUp.getCharacterAt(i);
            }

            ByteArray resultPassword = new ByteArray(100);
            ByteArray tempPass = new ByteArray(100);
            Log.d(TAG, "buildPacketForSearchContactRequest: keyAutoSignUp = " + keyAutoSignUp + " sign up pin = " + sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName());
            // The hash input order is nonce, then username, then stored password; any other order
            // gives a different digest.
            tempPass.append(keyAutoSignUp);
            tempPass.append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName());
            tempPass.append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());

            MD5.hash(resultPassword, tempPass);

            packet[j++] = 0;
            packet[j++] = PASSWORD;

            packet[j++] = 0;
            packet[j++] = (byte) (resultPassword.length);

            for (int i = 0; i < resultPassword.length; i++)
            {
                packet[j++] = resultPassword.getCharacterAt(i);
            }
        } else
        {
            Log.d(TAG, "buildPacketForSearchContactRequest: empty key");
        }

        // In requests ACTUAL_PIN carries the sender's own username, whereas in replies it carries
        // a found contact's pin.
        packet[j++] = 0;
        packet[j++] = ACTUAL_PIN;
        byte[] senderNumber = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        packet[j++] = 0;
        packet[j++] = (byte) (senderNumber.length);
        for (int i = 0; i < senderNumber.length; i++)
        {
            packet[j++] = senderNumber[i];
        }

        if (searchName.length() > 0)
        {
            packet[j++] = 0;
            packet[j++] = NAME;
            byte[] nameBytes = searchName.getBytes();
            packet[j++] = 0;
            packet[j++] = (byte) (nameBytes.length);

            for (int i = 0; i < nameBytes.length; i++)
            {
                packet[j++] = nameBytes[i];
            }
        }

        // Total length including the header. For example, a 30-byte packet stores 0x00 0x1E.
        packet[2] = (byte) (j >> 8 & 0xFF);
        packet[3] = (byte) (j & 0xFF);
        return j;
    }

    /**
     * Asks for one page. It writes NAME when the text is non-empty, then an attribute typed
     * SEARCH_CONTACT (0x21, the same value as MISSING_PACKET_NO) with the page number in two
     * bytes; for example, page 258 becomes 0x01 0x02. No nonce or hash is included, and the length
     * field is the total j.
     */
    public int buildPacketForMissingSearchContactPacketRequest(byte[] packet, String searchName, int missingPacketSequence)
    {
        int j = 4;
        packet[0] = 0;
        packet[1] = GET_MISSING_SEARCH_CONTACT_PACKET;

        if (searchName.length() > 0)
        {
            packet[j++] = 0;
            packet[j++] = NAME;
            byte[] nameBytes = searchName.getBytes();
            packet[j++] = 0;
            packet[j++] = (byte) (nameBytes.length);

            for (int i = 0; i < nameBytes.length; i++)
            {
                packet[j++] = nameBytes[i];
            }
        }

        packet[j++] = 0;
        packet[j++] = SEARCH_CONTACT;
        packet[j++] = 0;
        packet[j++] = (byte) (2);

        packet[j++] = (byte) (missingPacketSequence >> 8 & 0xFF);
        packet[j++] = (byte) (missingPacketSequence & 0xFF);

        packet[2] = (byte) (j >> 8 & 0xFF);
        packet[3] = (byte) (j & 0xFF);
        return j;
    }

    /**
     * State of the current search. sendSearchContactRequest replaces it, and both response parsers
     * and the retry thread read it.
     */
    String lastSearchName;
    SearchContactUtil searchContactUtil;
    Thread searchContactThread;
    /**
     * Sleep between retry passes, in milliseconds.
     */
    final static int RETRY_DELAY = 5000;
    FetchMissingSearchContactPackets runnableMissingSearchContact;
    String searchName;
    /**
     * Upper bound on the counted retry passes of one search.
     */
    final static int MAX_RETRY_COUNT = 5;
    /**
     * Id of the newest retry runnable. Older runnables compare their own id against it and stop
     * when they differ.
     */
    long mFetchMissingSearchContactRunnableId;
    /**
     * Pause, in milliseconds, between consecutive missing-page requests.
     */
    final static int RETRY_MISSING_REQUEST_DELAY = 20;

    /**
     * Orders entries by name with String.compareTo, which is case-sensitive, so "Zed" sorts before
     * "adam". Entries built by the parsers always have a non-null name, because one is created
     * only after NAME has been read.
     */
    Comparator<ContactEntry> comparator = new Comparator<ContactEntry>()
    {
        @Override
        public int compare(ContactEntry lhs, ContactEntry rhs)
        {
            return lhs.name.compareTo(rhs.name);
        }
    };
}
