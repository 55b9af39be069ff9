/*
 * Lazily created singleton that sends organogram requests to one fixed route. get() fetches the
 * levels and contacts under the given level path, and addLevel() sends the same kind of request
 * with type createNewLabel and profile update set to "1". Both send the current user name and pass
 * the raw reply to Gson to build an AdvanceSearchResult. Both report back through the listener in
 * one call: (null, result) on success, or (exception, null) when parsing fails or the request
 * fails.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

import java.lang.reflect.Type;
import java.util.List;

public class AdvancedContactSearchApi {

    private static final TaggedLogger logger = new TaggedLogger("advancedSearch");

    /**
     * Declared volatile so that the double-checked locking in getInstance() never hands out a
     * reference to an object that is only partly built.
     */
    private static volatile AdvancedContactSearchApi instance;

    public static AdvancedContactSearchApi getInstance()
    {
        // The null check is repeated inside the lock, so two threads racing here still create only
        // one instance.
        if (instance == null) {
            synchronized (AdvancedContactSearchApi.class) {
                if (instance == null)
                    instance = new AdvancedContactSearchApi();
            }
        }
        return instance;
    }

    private String getRoute() {
        return "/api/v2/pbxContact.jsp";
    }

    /**
     * isForProfileUpdate is unboxed, so passing null throws a NullPointerException before any
     * request is sent.
     */
    public void get(List<Level> level, Boolean isForProfileUpdate, AdvancedSearchListener listener) {

        AdvanceSearchRequest request = AdvanceSearchRequest.newBuilder()
                .withType("GetOrganogram")
                .withUserName(UserDataManager.getUserName())
                .withLevel(level)
                .withIsProfileUpdate(isForProfileUpdate ? "1" : "0")
                .build();

        API.getAccess().makeRequest(getRoute(), request, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {

                // The anonymous TypeToken subclass captures the result type for Gson.
                Type type = new TypeToken<AdvanceSearchResult>() {
                }.getType();
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty reply, so the listener can get (null, null)
                    // without an exception.
                    AdvanceSearchResult result = gson.fromJson(response, type);
                    // The listener is called inside the try block, so an exception thrown by the
                    // listener itself is caught and the listener is called a second time, now with
                    // that exception.
                    listener.onResultReceived(null, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResultReceived(e, null);
                }
            }

            @Override
            public void onFailed(String message) {
                // A null failure message is replaced with the localized "no response from server"
                // string, so the exception passed to the listener always has a message.
                if (message == null)
                    listener.onResultReceived(new Exception(Supplier.getString(R.string.noResponseFromServer)), null);
                else
                    listener.onResultReceived(new Exception(message), null);
            }
        });
    }

    /**
     * Uses the same route, parsing and error handling as get(), differing only in the request type
     * and the fixed "1" profile-update flag.
     */
    public void addLevel(List<Level> levels, AdvancedSearchListener listener) {

        AdvanceSearchRequest request = AdvanceSearchRequest.newBuilder()
                .withType("createNewLabel")
                .withUserName(UserDataManager.getUserName())
                .withLevel(levels)
                .withIsProfileUpdate("1")
                .build();
        API.getAccess().makeRequest(getRoute(), request, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {

                Type type = new TypeToken<AdvanceSearchResult>() {
                }.getType();
                try {
                    Gson gson = new Gson();
                    AdvanceSearchResult result = gson.fromJson(response, type);
                    listener.onResultReceived(null, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResultReceived(e, null);
                }
            }

            @Override
            public void onFailed(String message) {
                if (message == null)
                    listener.onResultReceived(new Exception(Supplier.getString(R.string.noResponseFromServer)), null);
                else
                    listener.onResultReceived(new Exception(message), null);
            }
        });
    }
}
