/*
 * Summarises the shared files of one chat or group for a storage screen, with all the work done in
 * the constructor. It first resolves an image path, then for groups splits an image part off the
 * name at the "_:::*:::_" marker. It then loads the chat's shared-file records from MessageRepo,
 * measures each file on disk and formats the byte total through ChatStorageUtil into the size
 * text.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.text.TextUtils;

import androidx.room.Ignore;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatStorageListSingleItem {
    private String target, name;
    boolean isGroup;


    List<String> filePaths = new ArrayList<>();
    @Ignore
    private String size = AppContext.getAccess().getContext().getString(R.string.calculating);
    long totalLength;


    List<SharedFileInfo> sharedFileInfoList = new ArrayList<>();
    String imageURL;


    public ChatStorageListSingleItem(String target, String name, boolean isGroup) {
        this.target = target;
        this.name = name;
        this.isGroup = isGroup;

        // findImage runs before the group name is trimmed. For a group, a marker suffix then
        // overrides the profile-picture path: name "Team_:::*:::_pic.jpg" gives imageURL "pic.jpg"
        // and name "Team".
        imageURL = findImage();
        if (isGroup){
            int index = this.name.indexOf("_:::*:::_");
            if (index!= -1){
                imageURL = this.name.substring(index + "_:::*:::_".length());
                this.name = this.name.substring(0, index);
            }
        }

        calculateSize();
        size = ChatStorageUtil.findSizeText(totalLength);
    }

    /**
     * Groups use the stored profile picture for target. Other chats use a name of exactly two
     * marker-separated parts with a non-empty second part other than "null", resolved inside the
     * received-media directory; otherwise null.
     */
    private String findImage() {
        if (isGroup){
            return ProfilePictureDataProvider.getProfilePicturePath(target);
        }
        else if (name != null && name.contains("_:::*:::_")) {
            String nameImage[] = name.split("_:::\\*:::_");
            if (nameImage.length == 2 && !TextUtils.isEmpty(nameImage[1])) {
                String groupImageName = nameImage[1];
                if (!"null".equals(groupImageName) && !"".equals(groupImageName) && !TextUtils.isEmpty(groupImageName)) {
                    File file = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(),
                            groupImageName);
                    return file.getAbsolutePath();
                }
            }
            return null;
        } else {
            return null;
        }
    }


    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Replaces the list and adds each file's length to totalLength without resetting it, so the
     * constructor's total assumes it starts at zero. Missing files add 0, since File.length
     * returns 0 for them.
     */
    public void calculateSize() {

        if (isGroup) {
            sharedFileInfoList = MessageRepo.get().getSharedFileInfoByGroupId(target);
        } else {
            sharedFileInfoList = MessageRepo.get().getSharedFileInfoByNumber(target);
        }
        for (SharedFileInfo info : sharedFileInfoList) {
            File file = new File(info.filePath);
            info.size = file.length();
            totalLength += info.size;
        }
    }

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public List<SharedFileInfo> getSharedFileInfoList() {
        return sharedFileInfoList;
    }
}
