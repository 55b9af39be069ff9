package com.elvalio.itelmobiledialer.contact.advancedsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvanceSearchResult;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Collections;

/** A directory search answer becomes levels to descend and contacts keyed by their pin. */
public class AdvancedSearchResultTest {
    private static final String ANSWER = "{\"status\":1,\"isLastLevel\":0,\"levelID\":\"3\",\"levelName\":\"Division\","
            + "\"level\":[{\"id\":11,\"value\":\"North\"},{\"id\":12,\"value\":\"South\"}],"
            + "\"contact\":[{\"name\":\"Ann\",\"actualPin\":\"8801711000001\",\"designation\":\"Head\",\"officeName\":\"HQ\"}],"
            + "\"totalNumberOfContact\":\"1\"}";

    @Test
    public void answerGivesLevelsAndDepositedContacts() {
        AdvanceSearchResult result = new Gson().fromJson(ANSWER, AdvanceSearchResult.class);
        assertEquals(2, result.getLevel().size());
        assertEquals(Long.valueOf(12), result.getLevel().get(1).getId());
        assertEquals("South", result.getLevel().get(1).getValue());
        assertEquals(0L, (long) result.getIsLastLevel());

        AdvancedSearchContactsDeposit.set(result.getContact());
        Contact ann = AdvancedSearchContactsDeposit.getData().get(0);
        assertEquals("Ann", ann.name);
        assertEquals("8801711000001", ann.processedNumber);
        assertEquals("HQ", ann.officeName);

        // a later empty answer leaves nothing of the earlier one
        AdvancedSearchContactsDeposit.set(Collections.emptyList());
        assertTrue(AdvancedSearchContactsDeposit.getData().isEmpty());
    }
}
