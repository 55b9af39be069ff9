/*
 * Gives a host app its entry points into the dialer. configure validates a ReveAppConfig and, only
 * if it passes, pushes its values into Config, UserDataManager and the preferences. The static
 * flag it sets gates every other method, so configure must run first. Until a configure call
 * succeeds, or after a later one fails, start, launchDashboard, the call methods and the chat
 * methods silently do nothing. Once allowed, they forward to DashboardLauncher, CallMaker,
 * DialerService, ChatWindowActivity or the contact picker.
 */
package com.elvalio.itelmobiledialer.saas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.Util;

public class ReveSaaS {
    /**
     * Rewritten by every configure call: true only when both the config and the derived country
     * code pass. Every other public method reads it as its gate.
     */
    private static boolean isSuccessfullyConfigured = false;

    public static void configure(ReveAppConfig reveAppConfig) {
        // Computed before validation, so it runs even for a config that verifyConfig will reject.
        // An empty result fails configuration just as a missing field does.
        String userCountryCode = Util.getUserCountryCode(reveAppConfig.getUserName());

        if (verifyConfig(reveAppConfig) && !TextUtils.isEmpty(userCountryCode)) {
            Config.setConfig(reveAppConfig.getOpCode(), reveAppConfig.getDefaultCountry());
            UserDataManager.setUserName(reveAppConfig.getUserName());
            UserDataManager.setUserPassword(reveAppConfig.getPassword());
            UserDataManager.setUserCountryCode(userCountryCode);
            // Besides going through Config.setConfig, the operator code is also stored under the
            // op_code preference key.
            PreferenceDataManager.forcePut("op_code", reveAppConfig.getOpCode());
            PreferenceDataManager.setIsReadyToCreateDB();

            isSuccessfullyConfigured = true;
        } else {
            // Cleared explicitly, so a rejected reconfiguration also turns off the other entry
            // points after an earlier success.
            isSuccessfullyConfigured = false;
        }
    }

    /**
     * Requires operator code, user name and password to be non-null and non-empty. The default
     * country is not checked here.
     */
    private static boolean verifyConfig(ReveAppConfig reveAppConfig) {
        return !TextUtils.isEmpty(reveAppConfig.getOpCode()) &&
                !TextUtils.isEmpty(reveAppConfig.getUserName()) &&
                !TextUtils.isEmpty(reveAppConfig.getPassword());
    }

    public static void launchDashboard(Context context) {
        if (isSuccessfullyConfigured) {
            DashboardLauncher.startDashboard(context);
        }
    }

    public static void makeAudioCall(Activity activity, String numberToCallWithCountryCode) {
        if (isSuccessfullyConfigured) {
            CallMaker.makeAudioCall(activity, numberToCallWithCountryCode);
        }
    }

    public static void makeVideoCall(Activity activity, String numberToCallWithCountryCode) {
        if (isSuccessfullyConfigured) {
            CallMaker.makeVideoCall(activity, numberToCallWithCountryCode);
        }
    }

    public static void makePaidCall(Activity activity, String numberToCallWithCountryCode) {
        if (isSuccessfullyConfigured) {
            CallMaker.makePaidCall(activity, numberToCallWithCountryCode);
        }
    }

    public static void start(Context context) {
        if (isSuccessfullyConfigured) {
            // Reads all call-log rows on the Executor before DialerService starts; the returned
            // list is not used here.
            Executor.ex(() -> CallLogRepo.get().getAll());
            DialerService.start(context);
            // a dialer already running, paused for want of credentials, logs in with the configured ones (as the login screen asks)
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("login_request", true));
        }
    }

    public static void openSingleChat(Activity activity, String numberToChatWithCountryCode) {
        if (isSuccessfullyConfigured) {
            // The number goes through Util.translateNumber first. It fills the number slot with
            // the group id null, the reverse of openGroupChat.
            numberToChatWithCountryCode = Util.translateNumber(numberToChatWithCountryCode);
            ChatWindowActivity.start(activity, numberToChatWithCountryCode, null, false, false, false, null);
        }
    }

    public static void createSingleChat(Activity activity) {
        if (isSuccessfullyConfigured) {
            ContactPickerActivity
                .startPicker(activity, ContactType.APP, null, 1, true, false, (contacts, contactListItems) -> {
                    String selectedContact = contacts.get(0);
                    Switcher.switchToChatWindow(activity, selectedContact, false, false, false, false);
                });
        }
    }

    public static void createGroupChat(Activity activity) {
        if (isSuccessfullyConfigured) {
            ContactPickerActivity
                    .startPicker(activity, ContactType.APP, null, Features.getMaxGroupMemberSize(), true, false, (contacts, contactListItems) -> {
                        ChatStarter.createGroupChat(activity, contacts);
                    });
        }
    }

    public static void openGroupChat(Activity activity, String groupId) {
        if (isSuccessfullyConfigured) {
            // Unlike openSingleChat, the id is passed unchanged, without translateNumber.
            ChatWindowActivity.start(activity, null, groupId, false, false, false, null);
        }
    }
}
