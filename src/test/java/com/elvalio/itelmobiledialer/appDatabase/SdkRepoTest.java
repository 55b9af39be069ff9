package com.elvalio.itelmobiledialer.appDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.sdkdb.repository.MessageHistoryTimeRepo;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** Chat on the SDK database: message parts and the fetched-history timeline are kept apart per owner. */
public class SdkRepoTest extends DbTestBase {
    @Test
    public void timelineKeepsOneEntryPerRangeAndPerUser() {
        MessageHistoryTimeRepo repo = MessageHistoryTimeRepo.get();
        repo.addEntryInMessageTimeLine("111", 10, 20, false);
        repo.addEntryInMessageTimeLine("222", 30, 40, false);
        repo.addEntryInMessageTimeLine("111", 50, 60, false);
        assertEquals(3, repo.getTimeLineItemOrderByUserOrGroupIDAndStartDate(new HashSet<>(Arrays.asList("111", "222"))).size());
        assertEquals(2, repo.getEntriesGroupByGroupOrUser().size());
    }

    @Test
    public void partsAreStoredDecryptedAndDropped() {
        MultipartMessageRepo repo = MultipartMessageRepo.get();
        for (int part = 1; part <= 2; part++) {
            MultipartMessage m = new MultipartMessage();
            m.setCallerID("c" + part);
            m.setCallerIDLocal("local");
            m.setNumber("111");
            m.setGroupID("");
            m.setDate(500);
            m.setTotalParts(2);
            m.setMultipartNumber(part);
            m.setContent("part" + part);
            m.setFromTag("tag");
            repo.createMultiPartMessageEntry(m);
        }
        Cursor c = repo.getUnDecryptedMultiPartMessagesByNumber("111");
        assertEquals(2, c.getCount());
        c.close();
        repo.updateMultipartMessageContentToDecrypted("c1", "plain");
        c = repo.getUnDecryptedMultiPartMessagesByNumber("111");
        assertEquals(1, c.getCount());
        c.close();
        assertEquals("local", repo.getlocalCallIDFromTimeStamp(500));
        assertEquals("tag", repo.getFromTagFromCallid("c2"));

        repo.deleteMultiPartMessage("local", 2);
        c = repo.getMultiPartMessagesByCallerIDLocal("local");
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("plain", c.getString(c.getColumnIndex("messagecontent")));
        c.close();
    }
}
