/*
 * Watches outgoing calls and diverts international ones to the app's own confirmation dialog, but
 * only when dialer integration is on and credentials are stored. A call is treated as local, and
 * left to the native dialer, when its digits, normalised by translateNumber, start with the saved
 * user country code. Otherwise it is intercepted if it starts with + or 00, or if libphonenumber
 * rates it valid for the user's country code. Interception cancels the native call, starts
 * DialerService and opens InternationalCallInterceptDialog with the digits. Any exception is
 * caught and printed.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.InternationalCallInterceptDialog;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.Util;

public class InternationalCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!shouldIntegrateWithDialer())
                return;
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // This country code is used only by the validity check below.
            String userCountryCode = Util.getUserCountryCode(number);
            String countryCodeStripped = PreferenceDataManager.quickGet("user_country_code", "");
            // Non-digits are stripped before translation, e.g. "+44 20 7946 0000" becomes
            // "442079460000", which translateNumber leaves unchanged.
            String processedNumber = translateNumber(number.replaceAll("\\D", ""));
            // With saved code 880, dialing "01712345678" translates to "8801712345678" and counts
            // as local. If no code is saved, the empty prefix matches every number, so nothing is
            // intercepted.
            if (processedNumber.startsWith(countryCodeStripped)) {
                // local call, passed to the default dialer
            } else if (number.startsWith("+") || number.startsWith("00") || isValidNumber(number.replaceAll("\\D", ""), userCountryCode)) {
                // INTERCEPT_NATIVE_CALL allows one interception. It is cleared below, so later calls pass through
                // until it is set again.
                if (DialerService.INTERCEPT_NATIVE_CALL) {
                    // Only the 00 prefix is dropped here; a leading + goes away with the digit
                    // stripping below.
                    if(number.startsWith("00")){
                        number = number.substring(2);
                    }
                    // Null result data in the ordered outgoing-call broadcast leaves the native
                    // dialer no number to dial, so the call is cancelled there.
                    setResultData(null);
                    // intercept, start a service to verify;
                    Intent serviceIntent = new Intent(context,DialerService.class);
                    context.startService(serviceIntent);

                    Intent askIntent = new Intent(context, InternationalCallInterceptDialog.class);
                    // The dialog receives digits only, e.g. "+44 20 7946 0000" arrives as
                    // "442079460000".
                    askIntent.putExtra("number", number.replaceAll("\\D", ""));
                    askIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(askIntent);
                    DialerService.INTERCEPT_NATIVE_CALL = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a digits-only number into country-code-first form. A 00 or 011 international prefix is
     * removed, and a single trunk 0 is replaced by the saved user country code. For example, with
     * saved code 880, "0171..." becomes "880171...". Any other number comes back unchanged.
     */
    public String translateNumber(String number) {
        String countryCodeStripped = number;

        if (countryCodeStripped.startsWith("00")) {
            countryCodeStripped = countryCodeStripped.substring(2);
        } else if (countryCodeStripped.startsWith("011")) {
            countryCodeStripped = countryCodeStripped.substring(3);
        } else if (countryCodeStripped.startsWith("0")) {
            countryCodeStripped = PreferenceDataManager.quickGet("user_country_code", "");
            countryCodeStripped += number.substring(1);
        }
        return countryCodeStripped;
    }

    public boolean isPossibleNumber(String number, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumberProto;
        try {
            if (!number.startsWith("+"))
                number = "+" + number;
            // The added + makes libphonenumber read the number's own leading digits as its country
            // code, so the region only serves as a default. A countryCode with no digits makes
            // parseInt throw, and the method returns false.
            phoneNumberProto = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }

        // This checks length only, so it is looser than the check isValidNumber makes.
        return phoneUtil.isPossibleNumber(phoneNumberProto);
    }

    public boolean isValidNumber(String number, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumberProto;
        try {
            if (!number.startsWith("+"))
                number = "+" + number;
            phoneNumberProto = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }

        // This checks the number fully against the numbering plan of the country it parsed to.
        return phoneUtil.isValidNumber(phoneNumberProto);
    }

    /**
     * True only when the username and password are both non-empty and the integratewithdialer
     * preference is true; an unset preference counts as false.
     */
    private boolean shouldIntegrateWithDialer() {
        boolean credentialFound = false;
        String user = UserDataManager.getUserName();
        String password = UserDataManager.getUserPassword();
        boolean integrateWithDialer = PreferenceDataManager.quickGet("integratewithdialer", false);
        if (user.length() == 0 || password.length() == 0 || !integrateWithDialer) {
            credentialFound = false;
        } else {
            credentialFound = true;
        }
        return credentialFound;
    }
}
