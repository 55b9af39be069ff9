/*
 * Callback for caller-ID fetch: exception on failure, otherwise possibly-null list.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

import java.util.ArrayList;

public interface CallerIdFetchListener {
    void onFetchCallerId(Exception e, ArrayList<String> listOfCallerIds);
}
