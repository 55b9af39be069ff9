/*
 * Singleton client for one caller-ID endpoint: get, add and remove each send a "type" parameter to
 * the same route through the shared API access, together with a shared parameter map refreshed
 * with the current user name. A response counts as successful only when its JSON "status" field
 * equals "0". get turns the "callerID" field into a list for a CallerIdFetchListener, while add
 * and remove report to a CallerIdAddRemoveRequestListener with a null exception on success. Every
 * result arrives asynchronously through these listener callbacks.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

import android.text.TextUtils;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallerIdApi {
    private static final TaggedLogger logger = new TaggedLogger("CallerIdApi");

    private static volatile CallerIdApi instance;

    /**
     * Double-checked locking: the volatile field lets other threads see the instance only once it
     * is fully built, and the lock is taken only while the instance is still null.
     */
    public static CallerIdApi getInstance() {
        if (instance == null) {
            synchronized (CallerIdApi.class) {
                if (instance == null) {
                    instance = new CallerIdApi();
                }
            }
        }
        return instance;
    }

    private String getRoute() {
        return "/api/callerIDAPI.jsp";
    }

    /**
     * One map shared by every request and every instance; it is filled with the user on first use
     * and updated when the current user changes.
     */
    private final static HashMap<String, String> nonceParams = new HashMap<>();

    /**
     * Rewrites "user" on every call, so the map carries whoever is logged in when the request is
     * built. The same map object is handed to every request.
     */
    private HashMap<String, String> getNonceFetchParams() {
        nonceParams.put("user", UserDataManager.getUserName());
        return nonceParams;
    }

    public void get(final CallerIdFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "get");

        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                // parseCallerIds returns null when status is missing or not "0", when callerID is
                // missing, or when parsing fails. This callback can therefore deliver a null list
                // together with a null exception.
                listener.onFetchCallerId(null, parseCallerIds(response));
            }

            @Override
            public void onFailed(String response) {
                listener.onFetchCallerId(new Exception(response), null);
                logger.log(response);
            }
        });
    }

    /**
     * Any parse error counts as failure, and so does a missing status, because optString then
     * yields "" and "" is not "0".
     */
    private static boolean isSuccessStatus(String response) {
        try {
            return "0".equals(new JSONObject(response).optString("status"));
        } catch (Exception e) {
            return false;
        }
    }

    private static ArrayList<String> parseCallerIds(String response) {
        logger.log(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("status")) return null;
            boolean isSuccess = false;
            isSuccess = "0".equals(jsonObject.getString("status"));
            if (!isSuccess || !jsonObject.has("callerID")) return null;
            ArrayList<String> callerIds = new ArrayList<>();
            // The array branch is chosen by looking for "[" in the raw text, not by checking the
            // field's JSON type. For example, {"status":"0","callerID":["11","22"]} yields [11,
            // 22], and {"status":"0","callerID":"11"} yields [11].
            if (response.contains("[")) {
                JSONArray jsonArray = jsonObject.getJSONArray("callerID");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        callerIds.add(jsonArray.optString(i));
                    }
                }
            } else {
                callerIds.add(jsonObject.getString("callerID"));
            }
            return callerIds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void remove(@NotNull String callerId, final CallerIdAddRemoveRequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "remove");
        params.put("callerID", callerId);
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                logger.log(response);
                // Success is a status field of "0".
                if (isSuccessStatus(response)) {
                    listener.onDone(null);
                } else {
                    // A transport success can still fail here, for example with {"status":"1"} or
                    // a body that is not JSON.
                    listener.onDone(new Exception("Unsuccessful"));
                }
            }

            @Override
            public void onFailed(String response) {
                listener.onDone(new Exception(response));
                logger.log(response);
            }
        });
    }

    /**
     * callerId may be null; HashMap stores the null value under "callerID".
     */
    public void add(@Nullable String callerId, final CallerIdAddRemoveRequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "add");
        params.put("callerID", callerId);
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                logger.log(response);
                if (isSuccessStatus(response)) {
                    listener.onDone(null);
                } else {
                    listener.onDone(new Exception("Unsuccessful"));
                }
            }

            @Override
            public void onFailed(String response) {
                // A failure body mentioning both "status" and "1" reports the unsuccessful
                // message; any other failure reports the response itself.
                if (!TextUtils.isEmpty(response) && (response.contains("status") && response.contains("1"))) {
                    listener.onDone(new Exception(Supplier.getString(R.string.unsuccessful)));
                } else {
                    listener.onDone(new Exception(response));
                }
                logger.log(response);
            }
        });
    }

}
