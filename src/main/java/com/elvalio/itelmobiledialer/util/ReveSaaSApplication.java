/*
 * Sets up the app's process-wide services when the process starts and shuts a few of them down on
 * termination. onCreate runs a fixed sequence: feature-gated third-party SDKs, the shared context
 * and app name, preference and data managers, broadcasters and counters, test tooling, a
 * background clock-offset check, the file API, emoji support and chat. The static
 * PASSWORD_ENCRYPTION_KEY is filled from the device ID during onCreate, so code that reads it
 * before then sees null.
 */
package com.elvalio.itelmobiledialer.util;

import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.chat.stickeroid.Stickeroid;
import com.elvalio.itelmobiledialer.chat.tenor.Tenor;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.MissedCallCounter;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UnseenMessageCounter;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.Answers;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.testunit.WhiteBox;
import com.elvalio.material.R;
import com.elvalio.revechatsdk.Utility.ReveChat;

import io.branch.referral.Branch;

public class ReveSaaSApplication extends MultiDexApplication {

    /**
     * Set once per process in onCreate from Util.getDeviceID and shared by every reader through
     * this static field; it stays null until then.
     */
    public static String PASSWORD_ENCRYPTION_KEY;

    @Override
    public void onTerminate() {
        I.destroy();
        Executor.destroy();
        FileApi.stopFileApi();
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Branch starts only when the referral feature flag is set; Tenor and Stickeroid below are
        // gated by their own flags in the same way.
        if (Features.hasReferral()) {
            Branch.enableLogging();
            Branch.getAutoInstance(this);
        }
        StethoWrapper.initialize(this);
        ViewTarget.setTagId(R.id.glide_tag);
        // AppContext gets the context and display name before any manager below registers.
        AppContext.getAccess().setContext(this);
        AppContext.getAccess().setName(getResources().getString(R.string.app_name));
        com.elvalio.itelmobiledialer.sdkdb.SDKDatabase.prepareForOperation(this);
        UserDataManager.register(this);
        AccountPreference.register(this);
        DraftMessageManager.prepare(this);
        PreferenceDataManager.register(this);
        DialerConfigurator.prepare();
        com.elvalio.itelmobiledialer.wrappres.IntentUtil.register(this);
        if (Features.hasTenor()) {
            Tenor.initialize(getString(R.string.tenor_api_key));
        }
        if (Features.hasStickeroid()) {
            // Stickeroid takes its API key from string resources and uses "love" as its default
            // search term.
            Stickeroid.getBuilder()
                    .setApiKey(getString(R.string.stickeroid_api_key))
                    .setDefaultSearchKey("love")
                    .build();
        }
        QuickBroadCaster.initialize(this);
        Answers.prepare(this);

        // The debug log reports only whether the device ID was found, never its value.
        PASSWORD_ENCRYPTION_KEY = Util.getDeviceID(this);
        if (DialerService.DEBUG)
            android.util.Log.w("DEVICE_ID", "device id " + (PASSWORD_ENCRYPTION_KEY == null ? "missing" : "loaded"));

        I.Builder ifta_builder = I.getBuilder(this)
                .logLevel(I.LogLevel.INFO) //set the log level
                .logTag("iftaLog"); //set custom log tag
        ifta_builder.build();

        CommonPreference.register(this);
        Supplier.initialize(this);
        AppNotificationManagement.initialize(this);
        IntentUtil.Dialer.register(this);
        SimpleBroadcaster.register(this);
        MissedCallCounter.register(this);
        UnseenMessageCounter.register(this);

        // Highlight spans made later by TextHighlighter use this resolved color instead of its
        // gray default.
        TextHighlighter.configure(this, R.color.highlightingColor);

        WhiteBox.registerForAll();
        WhiteBox.showRunTimeHitEvents(true);
        WhiteBox.runTestFor(30000);

        FacebookSdk.sdkInitialize(this);
        Foreground.init(this);

        // Store the offset between the device clock and network time
        new Thread(() -> {
            // This runs on its own thread, so onCreate does not wait on the network. The
            // adjustment is saved only when a connection exists and the offset is nonzero;
            // otherwise any stored value stays as it is.
            if (Util.hasConnection(ReveSaaSApplication.this)) {
                long t = Util.getSystemTimeDifference();

                if (t != 0L) {
                    UserDataManager.setTimeAdjustment(t);
                    Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                }
            }
        }).start();

        FileApi.startFileApi(this);

        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        // The config uses fonts bundled in the APK, so emoji can render without a download.
        EmojiCompat.init(config);

        // revechat initialization
        ReveChat.init("YOUR_REVECHAT_ACCOUNT_ID");
        // init file api for api call
        ApiUtil.initiateFileApi();
    }
}
