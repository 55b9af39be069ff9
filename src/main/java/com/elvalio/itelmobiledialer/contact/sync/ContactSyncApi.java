/*
 * Fetches contact lists from the server over one route in three ways: changes since the last
 * recorded sync, a single numbered page, or one user matched by a filter. Each request sends its
 * own query parameters plus a shared map holding the current user name. The success body is parsed
 * with Gson into a ContactSyncResponse before it reaches the caller's listener. Transport failures
 * and parse failures both reach the listener as an Exception with a null result. The last sync
 * time is loaded from preferences when the singleton is first built, is sent by getAll, and
 * advances only when a caller invokes saveLastSyncTime.
 */
package com.elvalio.itelmobiledialer.contact.sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ContactSyncApi {
    private static final TaggedLogger logger = new TaggedLogger("ContactSyncApi");

    /**
     * Volatile so that, with the double-checked locking in getInstance, another thread never sees
     * a reference to a half-built instance.
     */
    private static volatile ContactSyncApi instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance and each reading preferences.
     */
    public static ContactSyncApi getInstance() {
        if (instance == null) {
            synchronized (ContactSyncApi.class) {
                if (instance == null) {
                    instance = new ContactSyncApi();
                }
            }
        }
        return instance;
    }

    /**
     * Defaults to 0 when nothing was saved; the lastSyncTime field initializer runs before this
     * body, so the loaded value is not overwritten by it.
     */
    private ContactSyncApi() {
        lastSyncTime = PreferenceDataManager.quickGet(CONTACTS_LAST_SYNC_TIME, 0L);
    }

    private String getRoute() {
        return "/api/v2/contactList.jsp";
    }

    private final static HashMap<String, String> nonceParams = new HashMap<>();

    /**
     * The map is static and shared by every call, and "user" is set to the current user each time.
     */
    private HashMap<String, String> getNonceFetchParams() {
        nonceParams.put("user", UserDataManager.getUserName());
        return nonceParams;
    }

    /**
     * Sends lastSyncTime as decimal milliseconds, so with the default 0 the request covers
     * everything from time zero. This method never updates lastSyncTime; a caller must call
     * saveLastSyncTime after processing for the next call to ask for less.
     */
    public void getAll(ContactFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lastSyncTime", String.valueOf(lastSyncTime));
        params.put("buddyType", "1");
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String s) {
                Type javaType = new TypeToken<ContactSyncResponse>() {
                }.getType();
                Gson gson = new Gson();
                // Malformed JSON is caught here and reported through the listener rather than
                // thrown into the API callback; a body Gson reads as null, such as an empty
                // string, is passed on as a null response with no exception.
                try {
                    ContactSyncResponse response = gson.fromJson(s, javaType);
                    listener.onContactFetched(null, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onContactFetched(new Exception("Json parsing failed: " + e.getLocalizedMessage()), null);
                }
            }

            @Override
            public void onFailed(String s) {
                logger.log("fail");
                logger.log(s);
                // The server's failure text becomes the exception message, so listeners can show
                // or log it.
                listener.onContactFetched(new Exception(s), null);
            }
        }, false);
    }

    /**
     * Pages by number with isPBX set instead of filtering by time; lastSyncTime is neither sent
     * nor changed here.
     */
    public void getByPage(int pageNumber, ContactFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("buddyType", "1");
        params.put("isPBX", "1");
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String s) {
                Type javaType = new TypeToken<ContactSyncResponse>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    ContactSyncResponse response = gson.fromJson(s, javaType);
                    listener.onContactFetched(null, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onContactFetched(new Exception("Json parsing failed: " + e.getLocalizedMessage()), null);
                }
            }

            @Override
            public void onFailed(String s) {
                logger.log("fail");
                logger.log(s);
                listener.onContactFetched(new Exception(s), null);
            }
        }, false);
    }

    // shared preference for last sync time part
    private long lastSyncTime = 0;
    private final static String CONTACTS_LAST_SYNC_TIME = "CONTACTS_LAST_SYNC_TIME";

    /**
     * Stores 30 000 ms before now, e.g. saving at 100 000 ms stores 70 000, so the next getAll
     * also covers the last 30 seconds before the save. It is persisted so the constructor reads it
     * back after a restart.
     */
    public void saveLastSyncTime() {
        lastSyncTime = System.currentTimeMillis() - 30 * 1000;
        PreferenceDataManager.quickPut(CONTACTS_LAST_SYNC_TIME, lastSyncTime);
    }

    // PIN based get part ------------------------------------------------------
    public void getByPin(String target, SingleContactFetchListener listener) {
        // Sends lastSyncTime 0 so the lookup is not limited to recent changes, with the target as
        // filter and isSingleUser set.
        HashMap<String, String> params = new HashMap<>();
        params.put("lastSyncTime", "0");
        params.put("buddyType", "1");
        params.put("filter", target);
        params.put("isSingleUser", "1");
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String s) {
                Type javaType = new TypeToken<ContactSyncResponse>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    ContactSyncResponse response = gson.fromJson(s, javaType);
                    // A null response, a null list and an empty list all become a "not found"
                    // error; otherwise only the first contact is delivered, even if the server
                    // returned several.
                    if (response != null && response.getContacts() != null && response.getContacts().size() > 0) {
                        listener.onContactFetched(null, response.getContacts().get(0));
                    } else {
                        listener.onContactFetched(new Exception("Could not found contact in response"), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onContactFetched(new Exception("Json parsing failed: " + e.getLocalizedMessage()), null);
                }
            }

            @Override
            public void onFailed(String s) {
                logger.log("fail");
                logger.log(s);
                listener.onContactFetched(new Exception(s), null);
            }
        }, false);
    }
}
