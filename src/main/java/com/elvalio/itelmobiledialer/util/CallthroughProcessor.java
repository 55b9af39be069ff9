/*
 * Builds a dial string for calling through an access number. It holds the access number, then
 * comma pauses and DTMF fields for language, PIN and password, then the destination. Each field
 * ends in '#' or in pauses, as the StunInfo flags say. processNumber(number, encode) loads
 * StunInfo and the pause count into static fields that the add helpers read, so it must run before
 * them. The one-argument overload only URL-encodes its input.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class CallthroughProcessor {

	private static int dtmfDelay = 0;
	private static StunInfo stunInfo;
	
	public static String processNumber(CharSequence number, boolean encode) {
		stunInfo = SIPProvider.getStunInfo();
		String finalVal = number.toString();
		// A leading '+' or '00' prefix is dropped, so "+441234" and "00441234" both become
		// "441234".
		if (finalVal.startsWith("+")) {
			finalVal = finalVal.substring(1);
		} else if (finalVal.startsWith("00")) {
			finalVal = finalVal.substring(2);
		}
		
		try {
			StringBuilder builder = new StringBuilder();
			builder.append(PreferenceDataManager.quickGet(
					"access",
					SIPProvider.getStunInfo().defaultAccessNumber.toString()));
			dtmfDelay = stunInfo.DID_DTMF_DELAY;
			// Each pause run is a third of the configured delay, at least 1; for example, a delay
			// of 7 gives 2 commas and a delay of 0 gives 1.
			dtmfDelay = Math.max(dtmfDelay / 3, 1);
			addDelay(builder);
			addLanguage(builder);
			addPIN(builder);
			addPass(builder);
			builder.append(finalVal);

			if (stunInfo.DID_HAS_HASH_AFTER_PASS)
				builder.append('#');

			String str = builder.toString();

			return (encode ? URLEncoder.encode(str, "UTF-8") : str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * No PIN is dialed for pinless accounts or when the stored PIN is empty.
	 */
	private static void addPIN(StringBuilder builder) {
		// 0: no authentication
		if(stunInfo.DID_AUTHENTICATION_TYPE == Constants.PINLESS){
			return;
		}
			String pin = PreferenceDataManager.quickGet("PIN", "");
			if (pin.length() != 0) {
				builder.append(pin);
				if (stunInfo.DID_HAS_HASH_AFTER_PIN) {
					builder.append("#");
				}else{
					for (int i = 0; i < dtmfDelay; i++) {
						builder.append(",");
					}
				}
			}
	}
	
	private static void addPass(StringBuilder builder) {
		// password is only sent for authentication type 2
		if(stunInfo.DID_AUTHENTICATION_TYPE != Constants.PIN_N_PASS){
			return;
		}
		String pass = PreferenceDataManager.quickGet("pass", "");
		if (pass.length() != 0) {
			builder.append(pass);
			if (stunInfo.DID_HAS_HASH_AFTER_PASS) {
				builder.append("#");
			}else{
				for (int i = 0; i < dtmfDelay; i++) {
					builder.append(",");
				}
			}
		}
	}

	private static void addLanguage(StringBuilder builder){
		// No language digit is dialed when the server lists no languages. Otherwise the stored
		// choice is sent, defaulting to "0".
		if(stunInfo.language.size() == 0){
			return;
		}
			String language = PreferenceDataManager.quickGet("language", "0");
			if (language.length() != 0){
				builder.append(language);
				if (stunInfo.DID_HAS_HASH_AFTER_LANGUAGE) {
					builder.append("#");
				}else{
					for (int i = 0; i < dtmfDelay; i++) {
						builder.append(",");
					}
				}
			}
	}

	private static void addDelay(StringBuilder builder){
		for (int i = 0; i < dtmfDelay; i++) {
			builder.append(',');
		}
	}


    public static String processNumber(CharSequence subCon) {
        try {
            String str = subCon.toString();
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
