package com.elvalio.itelmobiledialer.ims;

import android.content.Context;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;

import java.io.File;

/**
 * A group's picture travels in its name as "name_:::*:::_imageFileName"; it is downloaded into
 * the profile picture of the group id.
 */
public class GroupImageUtil {
    public static final String SEPARATOR = "_:::*:::_";

    public static String nameWithoutImage(String groupName) {
        if (groupName == null) return null;
        int i = groupName.indexOf(SEPARATOR);
        return i < 0 ? groupName : groupName.substring(0, i);
    }

    /**
     * Image file name carried by the group name, or null.
     */
    public static String imageFileName(String groupName) {
        if (groupName == null) return null;
        int i = groupName.indexOf(SEPARATOR);
        String f = i < 0 ? "" : groupName.substring(i + SEPARATOR.length()).trim();
        return f.isEmpty() ? null : f;
    }

    public static void downloadGroupImage(Context context, String groupId) {
        Context app = context.getApplicationContext();
        Executor.ex(() -> {
            String fileName = imageFileName(GroupRepo.get().getGroupName(groupId));
            if (fileName == null) return;
            ProfilePicUploadDownloadHelper helper = new ProfilePicUploadDownloadHelper(app);
            File dest = ProfilePicUploadDownloadHelper.getProfilePictureFile(app, groupId);
            helper.broadcastFileDownload(ProfilePicUploadDownloadHelper.mBroadcastFileDownloadUri,
                    UserDataManager.getUserName(), UserDataManager.getUserPassword(), fileName, dest, groupId, true,
                    (id, ok, cached) -> {
                        if (Boolean.TRUE.equals(ok)) helper.notifyProfilePictureDownloaded(groupId);
                    }, (id, percent) -> {
                    });
        });
    }
}
