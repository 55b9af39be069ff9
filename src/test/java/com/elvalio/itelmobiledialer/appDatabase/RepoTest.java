package com.elvalio.itelmobiledialer.appDatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.RateRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contacts, call log, rates and the group/subscriber side of chat against the real app database. */
public class RepoTest extends DbTestBase {
    private static Contact contact(String name, String number) {
        return Contact.newBuilder().withName(name).withNumber(number).withProcessedNumber(number)
                .setContact_id("id" + number).setLookUpKey("lk" + number).build();
    }

    @Test
    public void contactsAreStoredFilteredAndKeptInStepWithTheServer() {
        ContactRepo repo = ContactRepo.get();
        repo.insertAll(Arrays.asList(contact("Bob", "222"), contact("Ann", "111"), contact("", "333")));
        SubscriberRepo.get().createSubscriber("222");
        BlockRepo.get().addBlockContact("111");

        assertEquals("Ann", repo.getNameByNumber("111"));
        assertNull("no name stored", repo.getNameByNumber("333"));
        assertEquals(Arrays.asList("Ann", "Bob", ""), valueOf(repo.getAllContactNameFiltered("", Collections.emptyList())));
        assertEquals(Collections.singletonList("Bob"), valueOf(repo.getAppContactNameFiltered("", Collections.emptyList())));
        assertEquals(Collections.singletonList("Ann"), valueOf(repo.getBlockedContactNameFiltered("a", Collections.emptyList())));
        assertEquals(Collections.singletonList(""), valueOf(repo.getAllContactNameFiltered("", Arrays.asList("111", "222"))));

        repo.addToFavoriteByProcessedNumber("222");
        assertEquals(1, valueOf(repo.getFavContactLiveData()).size());
        assertTrue(repo.getByProcessedNumber("222").isFavorite);

        repo.deleteOtherContacts(Arrays.asList("111"));
        assertEquals(Collections.singletonList("id111"), repo.getAllContactIdList());
        assertEquals("-1", AppDatabase.get().contactDao().getContactIdByFlatNumber("999"));
    }

    @Test
    public void subscriberKeepsPresenceAndKeys() {
        SubscriberRepo repo = SubscriberRepo.get();
        repo.createSubscriber(Subscriber.newBuilder().number("555").name("Eve").presenceNote("hi").build());
        repo.updateSubscriber("555", 1, "busy", 77L);
        assertEquals("busy", repo.getPresenceNote("555"));
        assertFalse(repo.isE2EPublicKeyAndSeedAvailableForBuddy("555"));

        repo.updateE2EPublicKeyAndSeedForBuddy("666", "pub", "seed");
        assertTrue("a key update adds the unknown buddy", repo.isSubscriber("666"));
        assertEquals("pub", repo.getE2EPublicKeySeedAndPrivateKeyHolderForBuddy("666").publicKey);
        Cursor c = repo.getE2ESubscriber();
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("666", c.getString(c.getColumnIndex("subscribed_number")));
        c.close();

        repo.deleteAllSubscribers();
        assertFalse(repo.checkForSubscriber("555"));
    }

    @Test
    public void groupKeepsMembersMembershipAndKeys() {
        GroupRepo repo = GroupRepo.get();
        repo.createGroup("c1", "g1", "Team", "111;222", "111", 1, "1", 1);
        repo.updateE2EPublicKeySeedAndPrivateKeyForGroup("g1", "pub", "seed", "priv");
        repo.createGroup("c2", "g1", "Team 2", "111;222;333", "111", 1, "1", 1);

        assertTrue("a re-created group keeps its keys", repo.isE2EPublicKeySeedAndPrivateKeyAvailableForGroup("g1"));
        assertArrayEquals(new String[]{"111", "222", "333"}, repo.getGroupNumbers("g1"));
        assertEquals("Team 2", repo.getGroupName("g1"));
        repo.changeGroupMemberShipStatus("g1", 0);
        assertEquals(0, repo.checkIfMember("g1"));
        assertEquals(0, repo.getGroupNumbers("unknown").length);
        assertEquals(1, valueOf(repo.getAllGroupLive()).size());
    }

    @Test
    public void callLogIsStoredPerNumberAndCountsTowardsTheRatingPrompt() {
        CallLogRepo repo = CallLogRepo.get();
        com.elvalio.itelmobiledialer.signalling.model.CallLog call = new com.elvalio.itelmobiledialer.signalling.model.CallLog();
        call.number = "777";
        call.time = 5000;
        call.duration = 42;
        call.type = com.elvalio.itelmobiledialer.signalling.model.CallLog.CallLogType.MISSED;
        for (int i = 0; i < 4; i++) repo.createCallLog(CallLogEntry.from(call));
        assertFalse(repo.shouldShowRateAppDialog());
        repo.createCallLog(CallLogEntry.from(call));
        assertTrue(repo.shouldShowRateAppDialog());

        List<CallLog> logs = valueOf(repo.getAllLiveByNumber("777"));
        assertEquals(5, logs.size());
        assertEquals(5000, logs.get(0).date.getTime());
        assertEquals(2, logs.get(0).callLogType);
        assertEquals("777", valueOf(repo.getFrequentCaller()).get(0).number);
        repo.deleteAll();
        assertTrue(repo.getAll().isEmpty());
    }

    @Test
    public void ratesAreReadBackByTheColumnsTheRateListUses() {
        RateRepo.get().insertRate("Bangladesh", "GP", "0.02");
        Cursor c = RateRepo.get().getRates();
        assertTrue(c.moveToFirst());
        assertEquals("0.02", c.getString(c.getColumnIndex("call_rate")));
        assertEquals("GP", c.getString(c.getColumnIndex("operator")));
        c.close();
        RateRepo.get().deleteAllRates();
        c = RateRepo.get().getRates();
        assertEquals(0, c.getCount());
        c.close();
    }
}
