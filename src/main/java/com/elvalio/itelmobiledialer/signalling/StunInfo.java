/*
 * Holds a bundle of call, network and account configuration: feature flags, server addresses and
 * ports, media framing settings, extension numbers and string lists such as access numbers and
 * languages. Every field is public and can be written directly by callers, while reset(), which
 * the constructor runs, puts most of them back to fixed defaults. Small check methods report
 * whether the switch address, auto-signup address, TURN server, video info or IM info is present,
 * reading the ByteArray length field rather than only testing for null. toString builds a
 * multi-line dump of most fields for logging.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * Implements Serializable so an instance can be written and read back as a whole through standard
 * Java object serialization.
 */
public class StunInfo implements Serializable {

	/**
	 * Declaring the version id fixes the value that deserialization compares, instead of one the
	 * runtime computes from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These initial values are the same ones reset() assigns, so a freshly built instance and a
	 * reset one report the same features.
	 */
	public boolean VOIP = true;
	public boolean SMS = false;
	public boolean TOPUP = false;
	public boolean IM = true;
	public boolean CALLTHROUGH = false;
	public boolean AUTO_PROVISION = false;
	public boolean CALLBACK = false;
	public boolean LOCATION = false;
	public boolean ADVERTISEMENT = false;
	public boolean VAS = false;
	public boolean FAX = false;
	public boolean VIDEO = false;
	public boolean FILE_TRANSFER = false;
	public boolean IVR = false;
	public boolean RATE = false;
	public boolean SUPPORT = false;
	/**
	 * reset() never assigns these four flags or the three int settings below them, so they start
	 * as false or 0 and then keep whatever value was last written, even across resets.
	 */
	public boolean DID_HAS_HASH_AFTER_LANGUAGE;
	public boolean DID_HAS_HASH_AFTER_DIALED;
	public boolean DID_HAS_HASH_AFTER_PIN;
	public boolean DID_HAS_HASH_AFTER_PASS;
	public int ADVERTISEMENT_DELAY;
	public int DID_AUTHENTICATION_TYPE;
	public int DID_DTMF_DELAY;
	/**
	 * Unlike AUTOSIGNUP_IP, which reset() replaces with a new buffer, this port is not touched by
	 * reset().
	 */
	public int AUTOSIGNUP_PORT;
	public ByteArray AUTOSIGNUP_IP;
	public int SWITCH_PORT;
	public ByteArray SWITCH_IP;
	/**
	 * reset() zeroes each server port in this group but none of the int IP fields, so an IP from
	 * earlier configuration survives a reset.
	 */
	public int smsServerPort;
	public int smsServerIP;
	public int rateServerPort;
	public int rateServerIP;
	public int balanceServerPort;
	public int balanceServerIP;
	public int outboundServerPort;
	public int outboundServerIP;
	public int mobileTopUpServerPort;
	public int mobileTopUpServerIP;
	public int moneyTransferPort;
	public ByteArray moneyTransferIP;
	public int OUTGOING_FRAME_PER_PACKET;
	public int INCOMING_FRAME_PER_PACKET;
	/**
	 * reset() sets all three framing buffers to null, so callers should use the length getters,
	 * which return 0 for null.
	 */
	public ByteArray HEADER;
	public ByteArray FOOTER;
	public ByteArray RTP_HEADER;
	public ByteArray imeiNumber;
	public boolean useTCPforSignaling;
	public boolean useTCPforRTP;
	public boolean useTLSforSignaling;
	public boolean useTLSforRTP;
	public int audioSetting;
	public boolean allowIncomingCall;
	public boolean allowIMEISend;
	public boolean useXorEncoding;
	public int advancedEncodingLevel;
	public int useOneByteSequence;
	public int byteSaver;
	public ByteArray autoUpdateUrl;
	public ByteArray dialerVersion;
	public ByteArray profilePictureBaseUrl;
	public ByteArray defaultAccessNumber;
	public ByteArray operatorName;
	public ArrayList<String> operatorWebsite = new ArrayList<String>();
	public ArrayList<String> accessNumbers = new ArrayList<String>();
	public ArrayList<String> country = new ArrayList<String>();
	public ArrayList<String> rawAccessNumber = new ArrayList<String>();
	public ArrayList<String> languageId = new ArrayList<String>();
	public ArrayList<String> language = new ArrayList<String>();
    public ArrayList<String> advertisementTexts = new ArrayList<String>();
    public ArrayList<String> signupNumbers = new ArrayList<String>();
	public ByteArray defaultLanguage;
	public ByteArray IVR_EXTENSION;
	public ByteArray VOICE_MAIL_EXTENSION;
	public ByteArray SUPPORT_EXTENSION;
	public int duplicateOutgoingPacket;
	/**
	 * volatile makes writes to this one flag visible to other threads without locking; the other
	 * fields have no such guarantee.
	 */
	public volatile boolean randomOutgoingPacket;
	public int jitterBufferLength;
	/**
	 * Neither int is assigned in reset(); a switchIPInt of 0 is what isSwitchIpIntInvalid treats
	 * as missing.
	 */
	public int signupInt;
	public int switchIPInt;
	public int terVoiceGain;
	public int orgVoiceGain;
	public boolean shareLocationDuringCall;
	public boolean mandatoryAutoUpdate;
	/**
	 * Buffers created at declaration are only reset() in place by reset(), never reallocated, so
	 * they must already exist when the constructor calls reset(); field initializers run before
	 * the constructor body, which ensures this.
	 */
	public ByteArray billingUrl = new ByteArray(500);
	public ByteArray keys;
	public ByteArray mandatoryUpdateReason = new ByteArray(500);
	
	public int e2eSupport;
	
	public ByteArray autoSignupSMSContent = new ByteArray(160);
	public ByteArray encodeExtension = new ByteArray(500);
	
	public int useXorRTP;
	public int sendDummyBigFrame;
	public int enableSocialBypass;
	public int socialPacketSendingLimit;
	public int socialMediaSocketCount;
	/**
	 * reset() recreates this list if it has become null, then clears it.
	 */
	public ArrayList<InetSocketAddress> distributedAddress = new ArrayList<InetSocketAddress>();
	public ByteArray turnServerIP = new ByteArray();
	public int turnServerPort = 0;
	public ByteArray turnServerUserName = new ByteArray();
	public ByteArray turnServerPassword = new ByteArray();
	public int enableCreditCardPayment;
	
	public boolean isVoucherEnabled;
	public boolean isVoucherPassRequired;
	/**
	 * The 500 is only the initial capacity; both domain lists start empty and reset() clears them.
	 */
	public ArrayList<String> signallingDomain = new ArrayList<String>(500);
	public ArrayList<String> mediaDomain = new ArrayList<String>(500);
	public ByteArray stunErrorMessage = new ByteArray(500);
	
	public ByteArray videoServerInfo = new ByteArray(500);
	public ByteArray imServerInfo = new ByteArray(500);
	public int maxConferenceCallParticipants = 4;
	public int fetivalSplashDuration = 0;
	/**
	 * Video conferencing counts as available only when the info buffer exists and holds at least
	 * one byte.
	 */
	public boolean isVideoConferenceAvailable(){
		return  videoServerInfo != null && videoServerInfo.length > 0;
	}
	
	public boolean isWebSocketIMEnabled(){
		return imServerInfo != null && imServerInfo.length > 0;	
	}

	/**
	 * Calls reset() so every field that reset() covers starts from the same defaults it restores
	 * later.
	 */
	public StunInfo() {
		reset();
	}

	/**
	 * A null header counts as length 0, so framing code can add the three lengths without null
	 * checks.
	 */
	public int getHeaderLength() {
		return HEADER == null ? 0 : HEADER.length;
	}

	public int getRtpHeaderLength() {
		return RTP_HEADER == null ? 0 : RTP_HEADER.length;
	}

	public int getFooterLength() {
		return FOOTER == null ? 0 : FOOTER.length;
	}

	/**
	 * A buffer that exists but has length 0 is treated the same as a missing one.
	 */
	public boolean isSwitchIpInvalid(){
		return SWITCH_IP == null || SWITCH_IP.length == 0;
	}

	public boolean isAutoSignupIpInvalid(){
		return AUTOSIGNUP_IP == null || AUTOSIGNUP_IP.length == 0;
	}
	
	/**
	 * Port 0 is the value reset() assigns and is treated as unset.
	 */
	public boolean isSwitchPortInvalid(){
		return SWITCH_PORT == 0;
	}

	/**
	 * Both parts are required: an IP of any length with port 0 gives false, and so does port 3478
	 * with an empty IP.
	 */
	public boolean isAppRTCVideoEnabled() {
		return this.turnServerIP.length > 0 && this.turnServerPort > 0;
	}
	
	/**
	 * True if either part is missing; for example a 12-byte SWITCH_IP with SWITCH_PORT 0 still
	 * returns true.
	 */
	public boolean invalidSwitchIpAndPort(){
		return isSwitchIpInvalid() || isSwitchPortInvalid();
	}

	public boolean isSwitchIpIntInvalid() {
		return switchIPInt == 0;
	}
	
	/**
	 * Same rule as invalidSwitchIpAndPort, but checks the int form of the switch address instead
	 * of the byte buffer.
	 */
	public boolean isSwitchIpIntAndPortInvalid() {
		return isSwitchIpIntInvalid() || isSwitchPortInvalid();
	}


	/**
	 * Reallocates some buffers with fixed capacities, clears others in place, and reassigns scalar
	 * defaults; fields it does not list keep their current values.
	 */
	public void reset() {
		
		try {

			// These buffers get new objects, so any reference a caller kept to the old buffer no
			// longer reflects this instance.
			AUTOSIGNUP_IP = new ByteArray(50);
			SWITCH_IP = new ByteArray(50);
			moneyTransferIP = new ByteArray(50);
			IVR_EXTENSION = new ByteArray(50);
			VOICE_MAIL_EXTENSION = new ByteArray(16);
			SUPPORT_EXTENSION = new ByteArray(16);
			operatorName = new ByteArray(50);

			HEADER = null;
			FOOTER = null;
			RTP_HEADER = null;
			imeiNumber = new ByteArray(20);
			autoUpdateUrl = new ByteArray(200);
			dialerVersion = new ByteArray(20);
			profilePictureBaseUrl = new ByteArray(500);
			defaultAccessNumber = new ByteArray(50);
			defaultLanguage = new ByteArray(20);
			
			// Fills a fixed seven-entry table, then sets length to 7 explicitly so all seven
			// entries count as used.
			keys = new ByteArray(7);
			keys.arr[0] = 1;
			keys.arr[1] = 4;
			keys.arr[2] = 6;
			keys.arr[3] = 14;
			keys.arr[4] = 7;
			keys.arr[5] = 9;
			keys.arr[6] = 5;
			keys.length = 7;

			useTCPforRTP = false;
			useTCPforSignaling = false;
			useTLSforRTP = false;
			useTLSforSignaling = false;

			// Defaults: jitter buffer of 5, four outgoing frames per packet and one incoming frame
			// per packet.
			jitterBufferLength = 5;
			randomOutgoingPacket = false;
			duplicateOutgoingPacket = 0;
			OUTGOING_FRAME_PER_PACKET = 4;
			INCOMING_FRAME_PER_PACKET = 1;

			SWITCH_PORT = 0;
			moneyTransferPort = 0;

			// reset() is called on the switch and money-transfer buffers that were created a few
			// lines above.
			SWITCH_IP.reset();
			moneyTransferIP.reset();

			audioSetting = 0;
			allowIncomingCall = true;
			allowIMEISend = false;

			IVR_EXTENSION.reset();
			VOICE_MAIL_EXTENSION.reset();

			rateServerPort = 0;
			mobileTopUpServerPort = 0;
			outboundServerPort = 0;
			balanceServerPort = 0;
			smsServerPort = 0;
			
			useXorEncoding = false;
			byteSaver = 0;
			useOneByteSequence = 0;
			useXorRTP = 0;
			sendDummyBigFrame = 0;
			
			moneyTransferPort = 0;
			advancedEncodingLevel = 0;
			isVoucherEnabled = false;
			isVoucherPassRequired = false;
			
			VOIP = true;
			SMS = false;
			TOPUP = false;
			IM = true;
			CALLTHROUGH = false;
			AUTO_PROVISION = false;
			CALLBACK = false;
			LOCATION = false;
			ADVERTISEMENT = false;
			VAS = false;
			FAX = false;
			VIDEO = false;
			FILE_TRANSFER = false;
			IVR = false;
			RATE = false;
			SUPPORT = false;

			terVoiceGain = 1;
			orgVoiceGain = 1;
			enableSocialBypass = 0;
			socialPacketSendingLimit = 1;
			socialMediaSocketCount = 25;
			
			enableCreditCardPayment = 0;
			
			// The lists are cleared rather than replaced, so anyone holding a reference to them
			// sees them empty.
			operatorWebsite.clear();
			accessNumbers.clear();
			country.clear();
			rawAccessNumber.clear();
			languageId.clear();
			language.clear();
		    advertisementTexts.clear();
		    signupNumbers.clear();
			
			mandatoryAutoUpdate = false;
			shareLocationDuringCall = false;
			billingUrl.reset();
			// Recreating the list when it is null lets the clear() call below run without a
			// NullPointerException.
			if(distributedAddress == null) {
				distributedAddress = new ArrayList<InetSocketAddress>();
			}
			distributedAddress.clear();
			
			mandatoryUpdateReason.reset();
			autoSignupSMSContent.reset();
			encodeExtension.reset();
			e2eSupport = 0;
			
			turnServerIP.reset();
			turnServerUserName.reset();
			turnServerPassword.reset();
			turnServerPort = 0;
			fetivalSplashDuration = 0;
			signallingDomain.clear();
			mediaDomain.clear();
			stunErrorMessage.reset();
			
			videoServerInfo.reset();
			imServerInfo.reset();
			maxConferenceCallParticipants = 4; 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public String toString() {
		// Joins the fields as tab-indented lines separated by CRLF; ByteArray and list values
		// appear in whatever form their own toString gives.
		String println = "StunInfo: [\r\n\tbyteSaver: " + byteSaver + "\r\n\toperatorName: " + operatorName
				+ "\r\n\tswitchIP:PORT: " + SWITCH_IP + ":" + SWITCH_PORT + "\r\n\tautoSignupIP:PORT: " + AUTOSIGNUP_IP
				+ ":" + AUTOSIGNUP_PORT + "\r\n\tsmsServerIP:PORT: " + smsServerIP + ":" + smsServerPort
				+ "\r\n\tmoneyTransferIP:PORT: " + moneyTransferIP + ":" + moneyTransferPort + "\r\n\ttopupServerIP:PORT: "
				+ mobileTopUpServerIP + ":" + mobileTopUpServerPort + "\r\n\tIM: " + IM + "\r\n\tCALLTHROUGH: "
				+ CALLTHROUGH + "\r\n\tIVR_EXTENSION: " + IVR_EXTENSION + "\r\n\tVOICE_MAIL_EXTENSION: "
				+ VOICE_MAIL_EXTENSION + "\r\n\tSUPPORT_EXTENSION: " + SUPPORT_EXTENSION + "\r\n\tHEADER: " + HEADER
				+ "\r\n\tHEADER_LEN: " + getHeaderLength() + "\r\n\tFOOTER: " + FOOTER + "\r\n\tRTP_HEADER: " + RTP_HEADER
				+ "\r\n\tRTP_HEADER_LEN: " + getRtpHeaderLength() + "\r\n\tuseXorEncoding: " + useXorEncoding
				+ "\r\n\tadvancedEncodingLevel: " + advancedEncodingLevel + "\r\n\tdeviceId: " + imeiNumber
				+ "\r\n\tautoUpdateUrl: " + autoUpdateUrl + "\r\n\tdialerVersion: " + dialerVersion
				+ "\r\n\tprofilePictureBaseUrl: " + profilePictureBaseUrl + "\r\n\tdefaultAccessNumber: "
				+ defaultAccessNumber + "\r\n\tdefaultLanguage: " + defaultLanguage + "\r\n\tuseTCPforRTP: " + useTCPforRTP
				+ "\r\n\tuseTCPforSignaling: " + useTCPforSignaling + "\r\n\tjitterBufferLength: " + jitterBufferLength
				+ "\r\n\trandomOutgoingPacket: " + randomOutgoingPacket + "\r\n\tduplicateOutgoingPacket: "
				+ duplicateOutgoingPacket + "\r\n\tOUTGOING_FRAME_PER_PACKET: " + OUTGOING_FRAME_PER_PACKET
				+ "\r\n\tINCOMING_FRAME_PER_PACKET: " + INCOMING_FRAME_PER_PACKET + "\r\n\tenableSocialBypass: "
				+ enableSocialBypass + "\r\n\tsocialPacketSendingLimit: " + socialPacketSendingLimit
				+ "\r\n\tsocialMediaSocketCount: " + socialMediaSocketCount + "\r\n\tmandatoryAutoUpdate: "
				+ mandatoryAutoUpdate + "\r\n\tmandatoryUpdateReason: " + mandatoryUpdateReason
				+ "\r\n\tautoSignupSMSContent: " + autoSignupSMSContent + "\r\n\tencodeExtension: " + encodeExtension
				+ "\r\n\tbillingUrl: " + billingUrl + "\r\n\te2eSupport: " + e2eSupport + "\r\n\tdistributedAddress: "
				+ distributedAddress + "\r\n\tsignallingDomain: " + signallingDomain + "\r\n\tmediaDomain: " + mediaDomain
				+ "\r\n\tisVoucherEnabled: " + isVoucherEnabled + "\r\n\tisVoucherPassRequired: " + isVoucherPassRequired
				+ "\r\n\tstunErrorMessage: " + stunErrorMessage + "\r\n\tDID_HAS_HASH_AFTER_LANGUAGE: "
				+ DID_HAS_HASH_AFTER_LANGUAGE + "\r\n\tDID_HAS_HASH_AFTER_DIALED: " + DID_HAS_HASH_AFTER_DIALED
				+ "\r\n\tDID_HAS_HASH_AFTER_PIN: " + DID_HAS_HASH_AFTER_PIN + "\r\n\tDID_HAS_HASH_AFTER_PASS: "
				+ DID_HAS_HASH_AFTER_PASS + "\r\n\tADVERTISEMENT_DELAY: " + ADVERTISEMENT_DELAY
				+ "\r\n\tDID_AUTHENTICATION_TYPE: " + DID_AUTHENTICATION_TYPE + "\r\n\tDID_DTMF_DELAY: " + DID_DTMF_DELAY
				+ "\r\n\toperatorWebsite: " + operatorWebsite;
		
		// A second block appends the lists, server info and TURN settings to the first part of the
		// dump.
		println += "\r\n\tcountry: "+country+"\r\n\trawAccessNumber: "+rawAccessNumber
				+ "\r\n\tlanguageId: "+languageId+"\r\n\tlanguage: "+language
				+ "\r\n\taccessNumbers: "+accessNumbers+"\r\n\tadvertisementTexts: "+advertisementTexts
				+ "\r\n\tsignupNumbers: "+signupNumbers+"\r\n\tfetivalSplashDuration: "+fetivalSplashDuration
				+ "\r\n\timServerInfo: "+imServerInfo+"\r\n\tmaxConferenceCallParticipants: "+maxConferenceCallParticipants
				+ "\r\n\tvideoServerInfo: "+videoServerInfo
				+ "\r\n\tturnServerIP: "+turnServerIP+"\r\n\tturnServerPort: "+turnServerPort
				+ "\r\n\tturnServerUserName: ***"+"\r\n\tturnServerPassword: ***" + "\r\n\t]";
		return println;
	}
	
	
}
