/*
 * Receives the search outcome: exception is null on success, and result is null on failure.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

public interface AdvancedSearchListener {
    void onResultReceived(Exception exception, AdvanceSearchResult result);
}
