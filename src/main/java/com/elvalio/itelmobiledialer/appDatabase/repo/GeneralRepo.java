/*
 * A single eagerly created repository that returns paged sources of message-forward items from the
 * message DAO, filtered by a search string.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;

public class GeneralRepo {
    private static final GeneralRepo ourInstance = new GeneralRepo();

    public static GeneralRepo get() {
        return ourInstance;
    }

    private GeneralRepo() {
    }


    /**
     * Returns a DataSource.Factory, which the paging library uses to load pages lazily.
     */
    public DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItems(String searchFilter){
        return AppDatabase.get().messageDao().getForwardSingleItems(searchFilter);
    }

    /**
     * Same search filter, but served by the DAO's recents query.
     */
    public DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItemsRecents(String searchFilter){
        return AppDatabase.get().messageDao().getForwardSingleItemsRecents(searchFilter);
    }
}
