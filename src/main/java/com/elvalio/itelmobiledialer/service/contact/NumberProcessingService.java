/*
 * Builds a map from each raw phone number in the device contacts to a digits-only international
 * form, using a country code passed in the start intent. Each start clears the shared map, signals
 * any running pass to stop, and 100 ms later starts a new background pass. The pass reads numbers
 * from the contacts provider one row at a time and passes each through translateNumber, which
 * falls back to libphonenumber when its simple prefix rules do not apply.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.util.ProcessedNumberHashMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberProcessingService extends Service {
    int countryCode;

    Handler handler;

    /**
     * Checked on every row of the processing loop; onStartCommand and onDestroy set it to false to
     * end a running pass early.
     */
    public volatile boolean keepRunning = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops a pass already in progress before the map is cleared; the delayed task sets it
        // back to true for the new pass.
        keepRunning = false;
        // Needs a non-null intent with extras, so a restart after the process was killed gets the
        // start intent again. A missing "country_code" reads as 0.
        countryCode = intent.getExtras().getInt("country_code");
        ProcessedNumberHashMap.get().clear(); // clearing old map
        // The contacts are read on a thread of their own, off the main thread.
        handler.postDelayed(() -> {
            keepRunning = true;
            new Thread(this::startNumberProcessing).start();
        }, 100);
        // The system restarts the service with the last intent, so the country code is read again.
        return START_REDELIVER_INTENT;
    }

    public void startNumberProcessing() {
        long start = System.currentTimeMillis();
        final String[] projection = {
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        final String selectionForDelete = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1";

        final Uri queryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        final Cursor cursor = getContentResolver().query(queryUri, projection, selectionForDelete, null, null);

        // The flag is tested after moveToNext, so a stopped pass still advances the cursor once
        // before leaving.
        while (cursor != null && cursor.moveToNext() && keepRunning) {
            String number = cursor.getString(0);

            String targetString = translateNumber(number);
            ProcessedNumberHashMap.get().addNumber(number, targetString);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private String translateNumber(String number) {
        // USSD-style codes such as "*123#" and numbers containing letters are stored exactly as
        // written.
        if (number.startsWith("*") && number.endsWith("#") || containsAlpha(number))
            return number;

        String internationalNumber = number;

        // Keeps digits only: "+44 (20) 7946-0000" becomes "442079460000".
        internationalNumber = internationalNumber.replaceAll("\\D", "");

        if (internationalNumber.startsWith("+")) {
            internationalNumber = internationalNumber.substring(1);
        }

        // With country code 44, "0044 20 7946 0000" becomes "442079460000" by dropping "00", and
        // "020 7946 0000" becomes "442079460000" by replacing the leading 0 with the code; a digit
        // string that already starts with the code and has at least 7 digits is kept as is.
        if (internationalNumber.startsWith("00")) {
            internationalNumber = internationalNumber.substring(2);
        } else if (internationalNumber.startsWith("0") && internationalNumber.length() >= 7) {
            internationalNumber = countryCode + internationalNumber.substring(1);
        } else if (internationalNumber.startsWith(countryCode + "") && internationalNumber.length() >= 7) {

        } else {
            internationalNumber = getInternationalNumber(number, countryCode);
        }

        return internationalNumber;
    }

    private boolean containsAlpha(String s) {
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * Parses the raw number in the region that matches the country code. If the number is valid,
     * it is formatted internationally and reduced to digits. Otherwise, or if parsing throws, the
     * input is returned unchanged, formatting characters included.
     */
    private String getInternationalNumber(String phoneNumber, int countryCode) {
        String internationalNumber = phoneNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String isoCode = phoneUtil.getRegionCodeForCountryCode(countryCode);

        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, isoCode);

            if (phoneUtil.isValidNumber(number)) {
                internationalNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                internationalNumber = internationalNumber.replaceAll("\\D", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return internationalNumber;
    }

    @Override
    public void onDestroy() {
        keepRunning = false;
        super.onDestroy();
    }
}
