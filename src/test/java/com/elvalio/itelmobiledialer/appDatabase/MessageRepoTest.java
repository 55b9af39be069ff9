package com.elvalio.itelmobiledialer.appDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

import org.junit.Test;

/** Chat messages are stored, change status, are counted unread and carry per-member status. */
public class MessageRepoTest extends DbTestBase {
    private static MessageEntry entry(String callId, String number, String groupId, int type, int unread) {
        MessageEntry me = new MessageEntry();
        me.callerId = callId;
        me.number = number;
        me.groupId = groupId;
        me.content = "hello " + callId;
        me.time = 1000;
        me.type = type;
        me.status = unread;
        me.delivery_status = 100;
        return me;
    }

    @Test
    public void messageIsStoredAndItsStatusFollowsTheSignals() {
        MessageRepo repo = MessageRepo.get();
        repo.createMessageLog(entry("c1", "8801711", "", 0, 0));
        repo.updateMessageDeliveryStatus("c1", 200);

        Message m = repo.getMessageByCallId("c1");
        assertEquals(200, m.deliveryStatus);
        assertEquals("hello c1", m.content);
        assertEquals(MimeType.Text, m.mimeType);
        assertEquals("c1", m.ocid);
        assertEquals("8801711", repo.getMessageEntryByCallId("c1").number);

        // the same call id again replaces the row instead of adding one
        repo.createMessageLog(entry("c1", "8801711", "", 0, 0));
        assertEquals(1, repo.getOnlyNumberList().size());

        repo.updateMessageMimeType("c1", MimeType.Deleted);
        assertEquals(MimeType.Deleted, repo.getMessageByCallId("c1").mimeType);
        Cursor c = repo.getMessagesByOCID("c1");
        assertTrue(c.moveToFirst());
        assertEquals("hello c1", c.getString(c.getColumnIndex("content")));
        c.close();

        repo.deleteMessageByCallID("c1");
        assertNull(repo.getMessageByCallId("c1"));
        assertEquals(404, repo.getDeliveryStatus("c1"));
    }

    @Test
    public void unreadMessagesAreCountedPerChatAndCleared() {
        MessageRepo repo = MessageRepo.get();
        repo.createMessageLog(entry("a1", "111", "", 1, 1));
        repo.createMessageLog(entry("a2", "111", "", 1, 1));
        repo.createSystemMessage("g1", "grp", "group created", 2000, (short) 1, 0);
        assertEquals(3, repo.getMessageNotificationCount());
        assertEquals(2, repo.getUnseenPersonMessagesCount());
        assertEquals(2, valueOf(repo.getUnseenMessageCallerIdByNumber("111", false)).size());

        repo.clearUnreadNormalIMCount("111");
        assertEquals(1, repo.getMessageNotificationCount());
        repo.clearUnreadEncryptedGroupCount("grp");
        assertEquals("an encrypted clear leaves the plain group alone", 1, repo.getMessageNotificationCount());
        repo.clearUnreadNormalGroupCount("grp");
        assertEquals(0, repo.getMessageNotificationCount());
        assertEquals(MimeType.System, repo.getMessageByCallId("g1").mimeType);
    }

    @Test
    public void groupMessageIsSeenByAllOnlyWhenEveryMemberSawIt() {
        GroupRepo.get().createGroup("gc", "grp", "Team", "111;222", "111", 1, "1", 0);
        MessageRepo.get().createMessageLog(entry("m1", "me", "grp", 0, 0));
        MessageStatusRepo statuses = MessageStatusRepo.get();

        statuses.delivered("m1", "111", 10);
        statuses.seen("m1", "222", 20);
        assertEquals(1, statuses.getMessageSeenCountByCallerId("m1"));
        assertEquals(2, statuses.getMessageDeliverCountByCallerId("m1"));
        statuses.seen("m1", "111", 30);
        int members = GroupRepo.get().getGroupById("grp").number.split(";").length;
        assertEquals(members, statuses.getMessageSeenCountByCallerId("m1"));
        assertEquals(2, valueOf(statuses.getMessageStatusesByCallerId("m1")).size());
    }

    @Test
    public void longMessageStandInTakesTheOriginalCallId() {
        MessageRepo repo = MessageRepo.get();
        repo.createMessageLog(entry("orig", "111", "", 1, 0));
        repo.createMessageLog(entry("origaYWtSeBeHtToNsIhT1", "111", "", 1, 0));
        repo.updateMessageContent("origaYWtSeBeHtToNsIhT1", "/f.txt", 1, "long text", "Text", (short) 200);

        repo.deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalMessage("origaYWtSeBeHtToNsIhT1");
        Message m = repo.getMessageByCallId("orig");
        assertEquals("/f.txt", m.filePath);
        assertTrue(repo.isLongMessage("orig"));
        assertNull(repo.getMessageByCallId("origaYWtSeBeHtToNsIhT1"));
        assertFalse(repo.isLongMessage("missing"));
    }

    @Test
    public void pendingDownloadsMoveThroughTheirStates() {
        MessageRepo repo = MessageRepo.get();
        MessageEntry file = entry("f1", "111", "", 1, 0);
        file.delivery_status = 4137;
        repo.createMessageLog(file);
        assertEquals(1, repo.getPendingFileMMessagesLackOfStoragePermission().size());

        repo.makeUnDownloadedReadyToDownloadLackOfStoragePermission();
        assertEquals("f1", repo.getMessageWithPendingDataUsageRestrictedFile("f1").callerId);
        repo.updateMessageDeliveryStatus("f1", 2);
        repo.updateReceivingDownloadingMessageDeliveryStatusToFailed();
        assertEquals(404, repo.getDeliveryStatus("f1"));
    }
}
