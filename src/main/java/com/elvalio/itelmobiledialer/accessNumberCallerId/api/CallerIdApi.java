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

/**
 * Client for the caller ID route: fetch, add and remove, each reporting back through a listener.
 */
public class CallerIdApi {
    private static final TaggedLogger logger = new TaggedLogger("CallerIdApi");

    private static volatile CallerIdApi instance;

    /**
     * Double-checked lazy singleton; the volatile field makes the second null check see a fully
     * built instance.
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

    /**
     * Read once when the class is initialized, so a later change of user is not picked up by these
     * requests.
     */
    private static final String userName = UserDataManager.getUserName();

    private String getRoute() {
        return "/api/callerIDAPI.jsp";
    }

    /**
     * One map shared by every request and every instance; it is filled with the user on first use
     * and then reused unchanged.
     */
    private final static HashMap<String, String> nonceParams = new HashMap<>();

    private HashMap<String, String> getNonceFetchParams() {
        if(!nonceParams.containsKey("user")) {
            nonceParams.put("user", userName);
        }
        return nonceParams;
    }

    public void get(final CallerIdFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "get");

        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The list can be null even here, when the body does not report status "0" or
                // fails to parse.
                listener.onFetchCallerId(null, parseCallerIds(response));
            }

            @Override
            public void onFailed(String response) {
                listener.onFetchCallerId(new Exception(response), null);
                logger.log(response);
            }
        });
    }

    private static ArrayList<String> parseCallerIds(String response) {
        logger.log(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Returns null when status is missing, status is not "0", callerID is missing, or the
            // body fails to parse; an empty list comes only from an empty array.
            if (!jsonObject.has("status")) return null;
            boolean isSuccess = false;
            isSuccess = "0".equals(jsonObject.getString("status"));
            if (!isSuccess || !jsonObject.has("callerID")) return null;
            ArrayList<String> callerIds = new ArrayList<>();
            // Any "[" anywhere in the body selects the array form, e.g.
            // {"status":"0","callerID":["a","b"]} gives [a, b]; otherwise the single string
            // becomes a one-item list.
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
                // Success is any "0" anywhere in the body, not only in the status field.
                if (response.contains("0")) {
                    listener.onDone(null);
                } else {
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

    public void add(@Nullable String callerId, final CallerIdAddRemoveRequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "add");
        params.put("callerID", callerId);
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                logger.log(response);
                if (response.contains("0")) {
                    listener.onDone(null);
                } else {
                    listener.onDone(new Exception("Unsuccessful"));
                }
            }

            @Override
            public void onFailed(String response) {
                // Here the listener is called only when the failure body mentions both "status"
                // and "1"; any other failure is only logged.
                if (!TextUtils.isEmpty(response) && (response.contains("status") && response.contains("1"))) {
                    listener.onDone(new Exception(Supplier.getString(R.string.unsuccessful)));
                }
                logger.log(response);
            }
        });
    }

}
