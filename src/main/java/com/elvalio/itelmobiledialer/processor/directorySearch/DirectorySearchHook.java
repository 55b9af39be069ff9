package com.elvalio.itelmobiledialer.processor.directorySearch;

import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;

import java.util.ArrayList;

/**
 * Bridge through which directory search results are stored and read.
 */

public interface DirectorySearchHook {
    void addResult(ArrayList<ContactEntry> contactEntryArrayList);

    /**
     * May be called before any addResult; what comes back then depends on the implementation.
     */
    ArrayList<ContactEntry> getResult();
}
