package com.elvalio.itelmobiledialer.backup.googledrivebackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.standin.DriveStandIn;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** J15: a chat backup saved to Drive (the Drive stand-in, by the client's root URL) is found and read back equal. */
@RunWith(RobolectricTestRunner.class)
public class DriveServiceHelperTest {
    private final DriveStandIn drive;

    public DriveServiceHelperTest() throws Exception {
        drive = new DriveStandIn();
    }

    @After
    public void stop() {
        drive.stop();
    }

    @Test
    public void aBackupIsUploadedAndRestoredEqual() throws Exception {
        UserDataManager.setUserName("8801711000001");
        Drive service = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(drive.rootUrl()).setApplicationName("dialer").build();
        DriveServiceHelper helper = new DriveServiceHelper(service);
        assertEquals(false, await(helper.checkBackUpExists()).isExists());

        String fileId = await(helper.getChatBackUpFileId());
        String backup = "{\"messages\":[{\"from\":\"8801711000002\",\"text\":\"hello\"}]}";
        BackupFileInfo saved = await(helper.saveFile(fileId, backup));
        assertEquals(fileId, saved.getFileId());

        BackupFileInfo found = await(helper.checkBackUpExists());
        assertTrue(found.isExists());
        assertEquals(backup.length(), found.getSize());
        assertEquals(backup, await(helper.readFile(found.getFileId())).second);
        assertEquals(false, await(helper.getConnectionResult()));
    }

    private static <T> T await(Task<T> task) throws Exception {
        for (int i = 0; i < 800 && !task.isComplete(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return task.getResult();
    }
}
