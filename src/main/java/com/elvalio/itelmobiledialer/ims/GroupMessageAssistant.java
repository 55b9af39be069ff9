package com.elvalio.itelmobiledialer.ims;

import android.content.Context;

import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.model.Group;

/**
 * Group lookups for the message service.
 */
public class GroupMessageAssistant {
    /**
     * The stored group with this id (its name without the image part), or null when it is unknown.
     */
    public static Group getGroupById(Context context, String groupId) {
        String name = GroupRepo.get().getGroupName(groupId);
        if (name == null) return null;
        Group group = new Group();
        group.groupId = groupId;
        group.name = GroupImageUtil.nameWithoutImage(name);
        return group;
    }
}
