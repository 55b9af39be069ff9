package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.GroupDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;

import java.util.List;

/**
 * Eagerly created singleton over the group table; member numbers are kept joined by ";".
 */
public class GroupRepo {
    private static final GroupRepo ourInstance = new GroupRepo();

    public static GroupRepo get() {
        return ourInstance;
    }

    private GroupRepo() {
    }

    private static GroupDao dao() {
        return AppDatabase.get().groupDao();
    }

    /**
     * Stores a new group, or replaces the stored one while keeping its end-to-end keys.
     */
    public void createGroup(String callId, String groupId, String groupName, String numbers, String creator,
                            int isMember, String groupType, int e2e) {
        Group old = dao().getGroupById(groupId);
        Group g = new Group();
        g.groupId = groupId;
        g.callerId = callId;
        g.groupName = groupName;
        g.number = numbers;
        g.creatorNumber = creator;
        g.isMember = isMember;
        g.groupType = groupType;
        g.isEncryptedGroup = e2e;
        g.date = System.currentTimeMillis();
        if (old != null) {
            g.buddyPublicKey = old.buddyPublicKey;
            g.buddySeed = old.buddySeed;
            g.groupPrivateKey = old.groupPrivateKey;
            g.isCreator = old.isCreator;
        }
        dao().insert(g);
    }

    /**
     * Rewrites the group's details; a group not stored yet is created.
     */
    public void updateGroup(String groupId, String groupName, String numbers, String creator, int isCreator,
                            int isMember, String groupType, int e2e) {
        Group g = dao().getGroupById(groupId);
        if (g == null) {
            g = new Group();
            g.groupId = groupId;
            g.date = System.currentTimeMillis();
        }
        g.groupName = groupName;
        g.number = numbers;
        g.creatorNumber = creator;
        g.isCreator = isCreator;
        g.isMember = isMember;
        g.groupType = groupType;
        g.isEncryptedGroup = e2e;
        dao().insert(g);
    }

    public boolean checkForGroup(String groupId) {
        return dao().getGroupById(groupId) != null;
    }

    /** 1 when the user is a member of the group, else 0 (also for an unknown group). */
    public int checkIfMember(String groupId) {
        Group g = dao().getGroupById(groupId);
        return g == null ? 0 : g.isMember;
    }

    public void changeGroupMemberShipStatus(String groupId, int isMember) {
        dao().updateMembership(groupId, isMember);
    }

    public Group getGroupById(String groupId) {
        return dao().getGroupById(groupId);
    }

    public LiveData<List<Group>> getAllGroupLive() {
        return dao().getAllGroupLive();
    }

    public List<String> allUniqueGroupIds() {
        return dao().allUniqueGroupIds();
    }

    public String getGroupName(String groupId) {
        Group g = dao().getGroupById(groupId);
        return g == null ? null : g.groupName;
    }

    /** The member numbers; empty for an unknown group or one without members. */
    public String[] getGroupNumbers(String groupId) {
        Group g = dao().getGroupById(groupId);
        if (g == null || TextUtils.isEmpty(g.number)) return new String[0];
        return g.number.split(";");
    }

    public void updateGroupMembers(String groupId, String members) {
        dao().updateMembers(groupId, members);
    }

    public void updateGroupName(String groupId, String groupName) {
        dao().updateName(groupId, groupName);
    }

    /** The group's end-to-end flag (1 encrypted), 0 for an unknown group. */
    public int getGroupE2EValue(String groupId) {
        Group g = dao().getGroupById(groupId);
        return g == null ? 0 : g.isEncryptedGroup;
    }

    public void updateE2EPublicKeySeedAndPrivateKeyForGroup(String groupId, String publicKey, String seed, String privateKey) {
        dao().updateE2E(groupId, publicKey, seed, privateKey);
    }

    public boolean isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(String groupId) {
        Group g = dao().getGroupById(groupId);
        return g != null && !TextUtils.isEmpty(g.buddyPublicKey) && !TextUtils.isEmpty(g.buddySeed)
                && !TextUtils.isEmpty(g.groupPrivateKey);
    }

    /** A holder with no key for an unknown group. */
    public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForGroup(String groupId) {
        Group g = dao().getGroupById(groupId);
        E2EPublicKeySeedAndPrivateKeyHolder holder = new E2EPublicKeySeedAndPrivateKeyHolder();
        if (g == null) return holder;
        holder.publicKey = g.buddyPublicKey;
        holder.seed = g.buddySeed;
        holder.privateKey = g.groupPrivateKey;
        return holder;
    }
}
