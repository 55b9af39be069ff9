/*
 * Receiver that takes no action on the broadcasts it receives. It also holds a check that decides
 * whether SMS should be captured and a helper that saves messages through MessageRepo.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsMessage;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {}

    /**
     * True only when a username and password are stored and the integratewithsms flag in the given
     * preferences is true; an unset flag counts as false.
     */
    private boolean shouldCaptureSMS(SharedPreferences pref) {
        boolean credentialFound = false;
        String user = UserDataManager.getUserName();
        String password = UserDataManager.getUserPassword();
        boolean integrateWithSMS = pref.getBoolean("integratewithsms", false);
        if (user.length() == 0 || password.length() == 0 || !integrateWithSMS) {
            credentialFound = false;
        } else {
            credentialFound = true;
        }
        return credentialFound;
    }

    /**
     * Hands the messages and finalRead, unchanged, to MessageRepo's createMessageLog.
     */
    private static void storeMessages(SmsMessage[] message, final int finalRead) {
        MessageRepo.get().createMessageLog(message,finalRead);
    }


}
