/*
 * Static helpers for the signalling code: reading and writing small private app files, checking
 * connectivity, normalizing phone numbers and email addresses into dialable identifiers,
 * formatting IPv4 addresses, and keeping a per-install device id. The only shared state is the
 * cached device id. The file helpers return -1 on failure, and the number helpers fall back to
 * returning the input.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SHA1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Pattern;

class SipToolbox {

	@SuppressWarnings("unused")
	private static String getStringOfStringXmlFile(Context context, int locKeys[]) {
		String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		String LINE_BREAK = System.getProperty("line.separator");
		String Tab = "    ";
		String stringEL = "<string name=\"";
		String stringEL1 = "\">";
		String stringEL2 = "</string>";
		String opResourceTag = "<resources>";
		String clResourceTag = "</resources>";
		StringBuilder sb = new StringBuilder(XML_HEADER + LINE_BREAK + opResourceTag + LINE_BREAK + LINE_BREAK);
		for (int locKey : locKeys) {
			String unformattedStr = context.getString(locKey).replace("'", "\\'");
			unformattedStr = unformattedStr.replace("\"", "\\\"");

			sb.append(Tab).append(stringEL).append(context.getResources().getResourceEntryName(locKey)).append(stringEL1).append(unformattedStr).append(stringEL2).append(LINE_BREAK);
		}
		sb.append(LINE_BREAK).append(clResourceTag);
		return sb.toString();
	}

	@SuppressLint("ApplySharedPref")
	public static long getResourceChecksum(Context context) {
		long resourceChecksum = 0l;
		String packageName = context.getPackageName();
		resourceChecksum = packageName.hashCode() & 0xFFFFFFFFL;
		return resourceChecksum;
	}

	/**
	 * Returns count on success and -1 on any exception.
	 */
	static int saveToFile(Context context, String fileName, byte[] data, int offset, int count) {

		try {
			
			File file = new File(fileName);
			if (file.exists()){
				file.delete();
			}
			
			FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				output.write(data, offset, count);
			} finally {
				output.close();
			}
			return count;
		} catch (Exception e) {
			return -1;
		}
	}

	static int appendToFile(Context context, String fileName, byte[] data, int offset, int count) {
		try {
			FileOutputStream output = context.openFileOutput(fileName, Context.MODE_APPEND);
			try {
				output.write(data, offset, count);
			} finally {
				output.close();
			}
			return count;
		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * Reads once, so at most buffer.length bytes; the result is -1 for an empty file or on any
	 * exception.
	 */
	static int readFromFile(Context context, String fileName, byte[] buffer) {
		try {
			FileInputStream input = context.openFileInput(fileName);
			int sz = input.read(buffer);
			input.close();
			return sz;
		} catch (Exception e) {
			return -1;
		}
	}

	// Returns true if the device is connected to a network
	static boolean hasConnection(Context context) {

		if (context == null) return false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;

		// Wi-Fi, then mobile, then the active network as a fallback for other transports.
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	@SuppressWarnings("unused")
	private static boolean containsAlpha(String s) {
		Pattern p = Pattern.compile("[a-zA-Z]+");
		return p.matcher(s).find();
	}

	/**
	 * Matches an email whose @ has already become an underscore, such as name_example.com.
	 */
	public static final Pattern TRANSLATED_EMAIL_ADDRESS = Pattern
					.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "_" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	/** @return true if this is already translated as xyz_abc.com */
	private static boolean isAlreadyTranslatedEmail(String probableEmail) {

		return !TextUtils.isEmpty(probableEmail) && probableEmail.contains("_") && TRANSLATED_EMAIL_ADDRESS.matcher(probableEmail).matches();
	}

	// valid phone number has no letters and is more than 6 and at most
	// 16 characters long
	public static boolean isValidNumber(String target) {
		// For example, 5551234 (7 characters) passes, while 555123 or anything containing a letter
		// fails.
		if (target != null && !target.matches(".*[a-zA-Z]+.*") && (target.length() > 6) && (target.length() <= 16))
			return true;
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isValidEmail(String email) {
		return (email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

	/**
	 * Order matters: translated emails pass through unchanged, plain emails get _ for @, and empty
	 * input and USSD codes like *123# stay as they are, all before non-digits are stripped. With
	 * country code 44, 00441234567 becomes 441234567 and 07911123456 becomes 447911123456; other
	 * numbers of 7 or more digits without the 44 prefix go to getInternationalNumber as the
	 * original string.
	 */
	static String translateNumber(String number, int countryCode) {
		if(isAlreadyTranslatedEmail(number)) {
			return number;
		}
		if(isValidEmail(number)) {
			return number.replace("@", "_");
		}
		
		String countryCodeString = Integer.toString(countryCode);
		if (number == null || number.length() == 0)
			return number;
		// do not translate ussd number 
		if (number.matches("(?:\\*\\d+)+#"))
			return number;
		//remove everything which is not num

		String n = number.replaceAll("\\D", "");
	    
		if (n.startsWith("+"))
			n = n.substring(1);
		if (n.startsWith("00")) {
			n = n.substring(2);
		} else if (n.startsWith("0") && n.length() >= 7) {
			n = countryCodeString + n.substring(1);
		} else {
			if (!n.startsWith(countryCodeString) && n.length() >= 7) {
				// assuming no national number start with '0'
				n = getInternationalNumber(number, countryCode);
			}
		}
		
		return n;
	}

	/**
	 * If libphonenumber parses the number for the country's region and judges it valid, returns
	 * its international format stripped to digits; otherwise, or on an exception, returns
	 * phoneNumber unchanged.
	 */
	public static String getInternationalNumber(String phoneNumber, int countryCode) {

		String onlyDigit = phoneNumber;
		String regionCode = null;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		regionCode = phoneUtil.getRegionCodeForCountryCode(countryCode);

		try {
			Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, regionCode);

			if (!phoneUtil.isValidNumber(number))
				return phoneNumber;

			onlyDigit = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

			onlyDigit = onlyDigit.replaceAll("\\D", "");
		} catch (Exception e) {
			Log.e("reveSdk", "Exception was thrown -- processing Number: " + phoneNumber + " and CountryCode: " + countryCode + " \nReason: ", e);
		}

		return onlyDigit;
	}

	static String getIpFromInt(int i) {
		// Highest byte first: 0xC0A80001 gives 192.168.0.1.
		return String.valueOf((i >> 24) & 0xFF) + '.' + ((i >> 16) & 0xFF) + '.' + ((i >> 8) & 0xFF) + '.' + (i & 0xFF);

	}

	static String getLocalIpAddress() {
		String ipv4 = "127.0.0.1";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					Log.i("getLocalIpAddress()","ip--:"+inetAddress.getHostAddress());
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							{
								ipv4 = inetAddress.getHostAddress();
								String ip = inetAddress.getHostAddress();
								Log.i("getLocalIpAddress()","ip---::"+ip);
							}
							

						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e("IP Address", ex.toString());
		}
		return ipv4;
	}
	
	private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Synchronized so that concurrent first calls yield one id, which is then cached. A missing or
     * empty stored id is replaced by a hash of a random UUID and saved with apply.
     */
    public synchronized static String getDeviceId(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (TextUtils.isEmpty(uniqueID)) {
                uniqueID = SHA1.hash(UUID.randomUUID().toString());

                sharedPrefs.edit().putString(PREF_UNIQUE_ID, uniqueID).apply();
            }
        }
        return uniqueID;
    }
}
