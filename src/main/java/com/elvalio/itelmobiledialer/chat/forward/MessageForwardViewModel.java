/*
 * Gives the full list of forward targets as paged LiveData, filtered by the inherited searchFilter
 * through the repository. Pages are loaded ten items at a time.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.GeneralRepo;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

public class MessageForwardViewModel extends FilterableViewModel<MessageForwardSingleItem> {

    @Override
    protected LiveData<PagedList<MessageForwardSingleItem>> prepareFilteredData() {
        DataSource.Factory<Integer, MessageForwardSingleItem> dataSourceMessage = GeneralRepo.get().getForwardSingleItems(searchFilter);
        return new LivePagedListBuilder<>(dataSourceMessage, 10).build();
    }
}
