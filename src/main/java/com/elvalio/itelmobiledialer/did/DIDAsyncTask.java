package com.elvalio.itelmobiledialer.did;

import android.content.Context;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.did.api.DidApi;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the DID API (/api/v2/did.jsp, through DidApi) for the user's DIDs; requestType 2 is the user's own list.
 * The JSON list of DIDs in the answer goes to the listener on the main thread; a failure gives
 * an empty list.
 */
public class DIDAsyncTask extends AsyncTask<Void, Void, Void> {
    public static final int REQUEST_USERS_DID_LIST = 2;
    private static final TaggedLogger logger = new TaggedLogger("DIDAsyncTask");
    private final int requestType;
    private final int page;
    private final String param;
    private final UserDIDResponseListener listener;

    public DIDAsyncTask(int requestType, int page, String param, Context context, UserDIDResponseListener listener) {
        this.requestType = requestType;
        this.page = page;
        this.param = param;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requestType", String.valueOf(requestType));
        params.put("page", String.valueOf(page));
        params.put("param", param);
        DidApi.getAccess().request(params, (exception, response) -> {
            if (exception != null) logger.log("DID list failed: " + exception.getMessage());
            deliver(exception == null ? parse(response) : new ArrayList<>());
        });
        return null;
    }

    private void deliver(ArrayList<DID> dids) {
        HandlerProvider.getUiHandler().post(() -> listener.onUsersDidListResponse(dids));
    }

    static ArrayList<DID> parse(String response) {
        try {
            ArrayList<DID> dids = new Gson().fromJson(response, new TypeToken<ArrayList<DID>>() { }.getType());
            return dids == null ? new ArrayList<>() : dids;
        } catch (RuntimeException e) {
            logger.log("DID list unreadable: " + response);
            return new ArrayList<>();
        }
    }
}
