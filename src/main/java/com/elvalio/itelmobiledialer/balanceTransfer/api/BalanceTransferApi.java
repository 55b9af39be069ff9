/*
 * Sends balance transfer requests to one fixed server route and turns the reply into a short
 * message for the caller's listener. A lazily created singleton builds the per-call transfer
 * parameters and a separate shared map holding the current user and request type. It passes both
 * to API.getAccess().makeRequest and routes the success and failure replies through parseResponse.
 * On success the listener gets a null error. On failure it gets an Exception holding the raw error
 * text, next to the parsed message.
 */
package com.elvalio.itelmobiledialer.balanceTransfer.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTransferApi {

    private static final TaggedLogger logger = new TaggedLogger("BalanceTransferApi");
    private static volatile BalanceTransferApi instance = null;

    /**
     * Double-checked locking on a volatile field, so threads racing on first use still end up
     * sharing one instance.
     */
    public static BalanceTransferApi getInstance() {
        if( instance==null ) {
            synchronized (BalanceTransferApi.class) {
                if( instance==null ) {
                    instance = new BalanceTransferApi();
                }
            }
        }
        return instance;
    }

    private String getRoute() {
        return "/api/addFundAPI.jsp";
    }

    /**
     * One map shared by all calls; "type" is added only if absent, and "user" is set to the
     * current user on each call.
     */
    private static final HashMap<String, String> nonceParams = new HashMap<>();
    private HashMap<String, String> getNonceFetchParams() {
        nonceParams.put("user", UserDataManager.getUserName());
        if( !nonceParams.containsKey("type") )
        {
            nonceParams.put("type", "balanceTransfer");
        }
        return nonceParams;
    }

    public void transfer(String pinNoToRecharge, String transferAmount, BalanceTransferResponseListener listener) {
        // Built fresh on each call, so values from one transfer never carry into the next.
        HashMap<String, String> transferParams = new HashMap<>();
        transferParams.put("type", "balanceTransfer");
        transferParams.put("pinNoToRecharge", pinNoToRecharge);
        transferParams.put("transferAmount", transferAmount);

        API.getAccess().makeRequest(getRoute(), transferParams, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                response = parseResponse(response);
                // A null first argument is how the listener tells success from failure.
                listener.onResponse(null, response);
            }

            @Override
            public void onFailed(String errorMessage) {
                // The error text also goes through parseResponse, so a JSON error body yields its
                // failureReason or status message, while plain text passes through unchanged.
                listener.onResponse(new Exception(errorMessage), parseResponse(errorMessage));

                logger.log(errorMessage);
            }
        });
    }


    /**
     * Checks run in a fixed order: failureReason wins over status, a missing status returns the
     * input, status "118" maps to the successful string and any other status to the failed string.
     * Example: {"status":"118"} gives the successful text, and
     * {"status":"118","failureReason":"x"} gives "x". Input that is not JSON is logged and
     * returned as is.
     */
    private String parseResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            if(responseJson.has("failureReason")) {
                return responseJson.getString("failureReason");
            }
            if( !responseJson.has("status") ) {
                return response;
            }
            String status = responseJson.getString("status");
            if("118".equals(status)) {
                return Supplier.getString(R.string.successful);
            }
            else {
                return Supplier.getString(R.string.failed);
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return response;
    }
}
