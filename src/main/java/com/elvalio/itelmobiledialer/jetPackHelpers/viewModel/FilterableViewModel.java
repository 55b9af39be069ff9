package com.elvalio.itelmobiledialer.jetPackHelpers.viewModel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

/*
* Any query needs to be filtered according searchKey should extend this class
*
* */
public abstract class FilterableViewModel<T> extends ViewModel {

    /**
     * With LIKE, "%%" matches every row, so the data is unfiltered until filter() is called.
     */
    protected String searchFilter = "%%";
    protected LiveData<PagedList<T>> pagedData;

    /**
     * This calls the abstract method before subclass fields are initialised.
     */
    protected FilterableViewModel() {
        pagedData = prepareFilteredData();
    }

    public void filter(LifecycleOwner owner, String key) {
        searchFilter = ("%" + key + "%"); // Wrapped in % for a LIKE match
        // A new LiveData replaces the old one, so callers must observe getPagedData() again after
        // this. For example, key "ab" becomes "%ab%".
        pagedData.removeObservers(owner);
        pagedData = prepareFilteredData();
    }

    protected abstract LiveData<PagedList<T>> prepareFilteredData();

    public LiveData<PagedList<T>> getPagedData() {
        return pagedData;
    }
}
