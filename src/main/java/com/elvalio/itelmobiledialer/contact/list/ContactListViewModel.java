/*
 * Turns contact rows from ContactRepo into a paged list of ContactListItem. The repository query
 * is chosen by the ContactType given at construction and by the searchFilter held in
 * FilterableViewModel. prepareFilteredData builds a data source factory whose pages are mapped to
 * list items, and it marks an item as a header when it starts a new first letter; the result is
 * wrapped in a LivePagedListBuilder. contactNames runs the matching name-only query with the same
 * filter and excluded numbers. Both methods share exceptList and contactType, and both fall back
 * to APP when the type is null.
 */
package com.elvalio.itelmobiledialer.contact.list;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactListViewModel extends FilterableViewModel<ContactListItem> {

    /**
     * Chooses the query in both switches. APP, BLOCKED, NOT_BLOCKED and FAVORITE have their own
     * queries, and every other value, ALL included, uses the all-contacts query.
     */
    private ContactType contactType;
    /**
     * Processed numbers to leave out of the list; they are passed to each query and also dropped
     * again row by row while pages are mapped.
     */
    private List<String> exceptList;


    /**
     * @param contactType : which kind of contacts to load
     */
    ContactListViewModel(ContactType contactType) {
        this.contactType = contactType;
        pagedData = prepareFilteredData();
        exceptList = new ArrayList<>();
    }

    @Override
    protected LiveData<PagedList<ContactListItem>> prepareFilteredData() {

        // Replaces a null list so that the queries and the per-row contains check below never
        // receive null.
        if(exceptList==null) exceptList = new ArrayList<>();
        if(contactType==null)contactType = contactType.APP;

        DataSource.Factory<Integer, Contact> dataSourceFactory;
        switch (contactType){
            case APP :
                dataSourceFactory = ContactRepo.get().getAppLivePagedFiltered(searchFilter,exceptList);
                break;
            case BLOCKED:
                dataSourceFactory = ContactRepo.get().getBlockedLivePagedFiltered(searchFilter,exceptList);
                break;
            case NOT_BLOCKED:
                dataSourceFactory = ContactRepo.get().getNotBlockedLivePagedFiltered(searchFilter,exceptList);
                break;
            case FAVORITE:
                dataSourceFactory = ContactRepo.get().getFavoriteLivePagedFiltered(searchFilter,exceptList);
                break;
            default:
                dataSourceFactory = ContactRepo.get().getAllLivePagedFiltered(searchFilter,exceptList);
                break;
        }

        DataSource.Factory<Integer, ContactListItem> factory =
        new DataSource.Factory<Integer, ContactListItem>() {
            @Override
            public DataSource<Integer, ContactListItem> create() {
            // Header letters are tracked per data source, so a letter that carries over into the
            // next page keeps a single header.
            Set<Character> alreadyObservedHeader = new HashSet<>();
            return dataSourceFactory.create().mapByPage(contacts -> {
            List<ContactListItem> list = new ArrayList<>();
            String name;
            ContactListItem contactListItem;
            for(int i=0; i< contacts.size(); i++){
                Contact contact = contacts.get(i);
                // The display name falls back from name to number to processed number. For
                // example, a contact with an empty name and number "0123" shows "0123", and its
                // header letter is '0'.
                name = TextUtils.isEmpty(contact.name)?contact.number:contact.name;
                name = TextUtils.isEmpty(name)?contact.processedNumber:name;
                if(!exceptList.contains(contact.processedNumber)){
                    // add returns true only for a letter's first row in the list. For example,
                    // "adam", "Alice", "bob" give true, false, true.
                    boolean isHeader = alreadyObservedHeader.add(TextUtils.isEmpty(name)?'#':name.toUpperCase().charAt(0));
                    contactListItem = ContactListItem.from(contact,isHeader);
                    list.add(contactListItem);
                }
            }
            return list;
        });
            }
        };

        // Pages are requested 20 rows at a time, and the mapping above runs on each page as it
        // loads, not over the whole table.
        return new LivePagedListBuilder<Integer, ContactListItem>(factory, 20).build();
    }

    @Override
    public void filter(LifecycleOwner lifecycleOwner, String searchFilter) {

        super.filter(lifecycleOwner, searchFilter);
    }


    /**
     * Returns the names that match the current searchFilter and exceptList, choosing the query
     * from contactType in the same way as prepareFilteredData.
     */
    public LiveData<List<String>> contactNames(){
        if(exceptList==null) exceptList = new ArrayList<>();
        if(contactType==null)contactType = contactType.APP;

        switch (contactType){
            case APP :
                return ContactRepo.get().getAppContactNameFiltered(searchFilter,exceptList);
            case BLOCKED:
                return ContactRepo.get().getBlockedContactNameFiltered(searchFilter,exceptList);
            case NOT_BLOCKED:
                return ContactRepo.get().getNotBlockedContactNameFiltered(searchFilter,exceptList);
            case FAVORITE:
                return ContactRepo.get().getFavoriteContactNameFiltered(searchFilter,exceptList);
            default:
                return ContactRepo.get().getAllContactNameFiltered(searchFilter,exceptList);
        }
    }

}
