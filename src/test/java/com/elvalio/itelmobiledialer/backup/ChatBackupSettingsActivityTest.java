package com.elvalio.itelmobiledialer.backup;

import static com.elvalio.StartApp.byText;
import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.elvalio.GoogleSignInStandIn;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.standin.DriveStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The chats backed up to Drive (the Drive stand-in, by the server address setting) come back after they are deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GoogleSignInStandIn.class, GoogleSignInStandIn.Token.class}, instrumentedPackages = "com.google.android.gms.auth")
public class ChatBackupSettingsActivityTest {
    private final DriveStandIn drive = new DriveStandIn();

    public ChatBackupSettingsActivityTest() throws Exception {
        String root = drive.rootUrl();
        System.setProperty("elvalio.url.www.googleapis.com", root.substring(0, root.length() - 1));
    }

    @After
    public void stop() {
        drive.stop();
        GoogleSignInStandIn.account = null;
    }

    private static ChatBackupSettingsActivity signIn() {
        ChatBackupSettingsActivity screen = Robolectric.buildActivity(ChatBackupSettingsActivity.class).setup().get();
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), 0, null);
        ShadowLooper.idleMainLooper(); // the signed-in account arrives
        return screen;
    }

    @Test
    public void deletedChatsComeBackFromTheBackup() throws Exception {
        UserDataManager.setUserName("8801711000001");
        GoogleSignInStandIn.account = "alice@example.com";
        MessageEntry entry = new MessageEntry();
        entry.callerId = "c1";
        entry.number = "8801711000002";
        entry.content = "hello";
        MessageRepo.get().createMessageLog(entry);
        View root = signIn().getWindow().getDecorView();
        byText(root, "Back up").performClick();
        waitFor(() -> PreferenceDataManager.quickGet(Constants.LAST_BACKUP_DATE, 0L) > 0); // the screen shows the backup Drive holds
        MessageRepo.get().deleteMessageByCallID("c1");
        byText(root, "Restore").performClick();
        waitFor(() -> byText(root, "Restored 1 messages") != null);
        assertEquals("hello", MessageRepo.get().getMessageByCallId("c1").content);
    }

    @Test
    public void withoutAGoogleAccountBackUpSaysSignInFailed() {
        View root = signIn().getWindow().getDecorView();
        byText(root, "Back up").performClick();
        assertNotNull(byText(root, "Google sign-in failed"));
    }
}
