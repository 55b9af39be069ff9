package com.elvalio.itelmobiledialer.appApi;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvanceSearchResult;
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Contact;
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvancedContactSearchApi;
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Level;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.standin.OperatorHttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Profile and organogram requests of the app against the operator stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OperatorProfileAndOrganogramTest {
    private static final String USER = "8801711000001";
    private final OperatorHttpApi server = new OperatorHttpApi();

    @Before
    public void logIn() throws Exception {
        DialerService.BILLING_URL = server.start() + "/billing";
        server.addAccount(USER, "secret");
        server.addAccount("8801711000002", "pw").profile.put("name", "Ann");
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword("secret");
        FileApi.startFileApi(RuntimeEnvironment.getApplication());
        ApiUtil.initiateFileApi();
    }

    @After
    public void tearDown() {
        FileApi.stopFileApi();
        server.stop();
    }

    @Test
    public void aNameAndPictureSentToTheServerComeBack() throws Exception {
        Object[] updated = new Object[1];
        ProfileApi.updateUserProfileInfo("Alice A", null, null, null, null, new ApiResponseListener() {
            @Override public void onSuccess(String response) { updated[0] = response; }
            @Override public void onFailed(String message) { updated[0] = new Exception(message); }
        });
        waitFor(updated);
        assertEquals(String.class, updated[0].getClass());
        Object[] synced = new Object[1];
        ProfileApi.syncUserProfileInfo(e -> synced[0] = e == null ? "ok" : e);
        waitFor(synced);
        assertEquals("ok", synced[0]);
        assertEquals("Alice A", UserDataManager.getFullName());

        Context context = RuntimeEnvironment.getApplication();
        byte[] picture = new byte[3000];
        for (int i = 0; i < picture.length; i++) picture[i] = (byte) (i * 7);
        File file = new File(context.getCacheDir(), "cropped.jpg");
        Files.write(file.toPath(), picture);
        Object[] uploaded = new Object[1];
        ProfileApi.uploadProfilePicture(file.getPath(), new ProfilePictureUploadListener() {
            @Override public void onProfilePictureUploaded() { uploaded[0] = "ok"; }
            @Override public void onFailure(Exception e) { uploaded[0] = e; }
        });
        waitFor(uploaded);
        assertEquals("ok", uploaded[0]);
        Object[] downloaded = new Object[1];
        ProfileApi.downloadProfilePicture(context, null, new FileDownloadListener() {
            @Override public void onDownloadFinished(String filePath) { downloaded[0] = filePath; }
            @Override public void onDownloadError(FileApiError error) { downloaded[0] = error; }
            @Override public void onDownloadProgress(int progress) { }
        });
        waitFor(downloaded);
        // the picture is recompressed before the upload: the server keeps the original's hash, the download is a JPEG
        assertEquals(String.valueOf(ProfilePicUploadDownloadHelper.computeHash(picture)), server.accounts.get(USER).pictureHash);
        byte[] shown = Files.readAllBytes(new File(String.valueOf(downloaded[0])).toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{shown[0], shown[1]});
    }

    @Test
    public void aLevelCreatedForTheDesignationListsTheUserInTheBrowse() throws Exception {
        server.placeInOrganogram("8801711000002", "Head Office/Sales");
        AdvanceSearchResult top = search(Collections.emptyList(), true);
        Level office = entry(top.getLevelID(), top.getLevel().get(0).getId());
        AdvanceSearchResult underOffice = search(List.of(office), true);
        assertEquals("1", underOffice.getShowOthers());
        Level create = entry(underOffice.getLevelID(), -1L);
        create.setName("Support");
        Object[] answer = new Object[1];
        AdvancedContactSearchApi.getInstance().addLevel(List.of(office, create), (e, r) -> answer[0] = e != null ? e : r);
        waitFor(answer);
        AdvanceSearchResult made = (AdvanceSearchResult) answer[0];
        Level support = entry(made.getLevelID(), made.getLevel().get(0).getId());

        AdvanceSearchResult updated = search(List.of(office, support), true);
        assertEquals(List.of(1L, 0L), List.of(updated.getIsLastLevel(), updated.getStatus()));
        Contact listed = search(List.of(office, support), false).getContact().get(0);
        assertEquals(List.of(USER, "Support"), List.of(listed.getActualPin(), listed.getDesignation()));
    }

    @Test
    public void aUserWhoLogsInLaterIsTheOneFiledByTheDesignationUpdate() throws Exception {
        server.placeInOrganogram(USER, "Head Office/Sales");
        AdvanceSearchResult top = search(Collections.emptyList(), true);
        UserDataManager.setUserName("8801711000002");
        UserDataManager.setUserPassword("pw");
        ApiUtil.initiateFileApi(); // as LoginActivity does after a login
        Level office = entry(top.getLevelID(), top.getLevel().get(0).getId());
        AdvanceSearchResult underOffice = search(List.of(office), true);
        Level sales = entry(underOffice.getLevelID(), underOffice.getLevel().get(0).getId());
        search(List.of(office, sales), true);

        List<Contact> listed = search(List.of(office, sales), false).getContact();
        assertEquals(List.of(USER, "8801711000002"), List.of(listed.get(0).getActualPin(), listed.get(1).getActualPin()));
    }

    /** A path entry as the fragment makes it: the result's levelID and the picked level's id. */
    private static Level entry(String levelId, Long pickedId) {
        Level level = new Level();
        level.setId(Long.valueOf(levelId));
        level.setValue(String.valueOf(pickedId));
        return level;
    }

    private static AdvanceSearchResult search(List<Level> path, boolean forUpdate) throws InterruptedException {
        Object[] answer = new Object[1];
        AdvancedContactSearchApi.getInstance().get(path, forUpdate, (e, r) -> answer[0] = e != null ? e : r);
        waitFor(answer);
        return (AdvanceSearchResult) answer[0];
    }
}
