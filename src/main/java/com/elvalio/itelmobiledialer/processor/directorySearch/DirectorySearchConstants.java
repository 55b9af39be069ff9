package com.elvalio.itelmobiledialer.processor.directorySearch;

/**
 * This class is used internally to ease and clean directory search result callback from UI
 */

public interface DirectorySearchConstants {

    /**
     * Both values are plain identifiers; the sender and the UI receiver must use them unchanged.
     */
    String UPDATE_SEARCH_RESULT = "update_search_result";
    String DIRECTORY_SEARCH_INTENT_FILTER = "DIRECTORY_SEARCH_INTENT_FILTER";
}
