package com.elvalio.api.fileApi;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The billing server's string API. A request first fetches a nonce from its route (posting the
 * nonce fields, or the JSON body), then goes out with user, username, nonce and
 * password = MD5(nonce + user + password). A status of 106 or 109 means the nonce is no longer
 * accepted: a new one is fetched and the request is sent again, at most MAX_TRIES times.
 * An answer carrying "failureReason" goes to onFailed, any other answer to onSuccess; both on the
 * main thread.
 */
public class API {
    private static final String RATE_ROUTE = "/api/checkRate.jsp";
    private static final int MAX_TRIES = 5;
    private static volatile API instance;

    private String baseUrl;
    private String userName;
    private String password;

    public static API getAccess() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null)
                    instance = new API();
            }
        }
        return instance;
    }

    public static void configureWith(ApiConfig config) {
        API api = getAccess();
        api.baseUrl = config.getUrl();
        api.userName = config.getUserName();
        api.password = config.getPassword();
        IonRequest.access().setShouldPrintResponse(config.isPrintResponse());
    }

    /** onSuccess gets the nonce itself. */
    public void getNonceAsync(String route, HashMap<String, String> nonceFetchParams, ApiResponseListener listener) {
        Nonce.getNonce(baseUrl + route, nonceFetchParams, null, nonce -> {
            if (nonce == null)
                post(() -> listener.onFailed("Nonce cannot be fetched"));
            else
                post(() -> listener.onSuccess(nonce));
        });
    }

    /** Rate of a dialed number or of a country, as the server writes it (rows split by br tags). */
    public void getRate(HashMap<String, String> params, ApiResponseListener listener) {
        makeRequest(RATE_ROUTE, params, userNonceParams(), listener, false);
    }

    /** A request to the base URL itself, answered as plain text. */
    public void makeRequest(HashMap<String, String> params, ApiResponseListener listener) {
        makeRequest("", params, userNonceParams(), listener, false);
    }

    /** The answer is turned into JSON when the server writes key=value pairs. */
    public void makeRequest(String route, HashMap<String, String> formDatas, HashMap<String, String> nonceFetchParams,
                            ApiResponseListener listener) {
        makeRequest(route, formDatas, nonceFetchParams, listener, true);
    }

    public void makeRequest(String route, HashMap<String, String> formDatas, HashMap<String, String> nonceFetchParams,
                            ApiResponseListener listener, boolean shouldConvertToJson) {
        Map<String, String> nonceParams = nonceFetchParams == null ? userNonceParams() : nonceFetchParams;
        send(route, formDatas == null ? new HashMap<>() : formDatas, nonceParams, null, listener, shouldConvertToJson, 0);
    }

    /**
     * The request object goes as a JSON body; the nonce is fetched with the same body, and "nonce"
     * and "password" are then set in it. nonceFetchParams are not used for a JSON body.
     */
    public void makeRequest(String route, Object request, HashMap<String, String> nonceFetchParams,
                            ApiResponseListener listener) {
        JsonObject body = new Gson().toJsonTree(request).getAsJsonObject();
        send(route, null, null, body, listener, false, 0);
    }

    public void makeRequestWithoutNonce(String route, HashMap<String, String> params, ApiResponseListener listener,
                                        boolean shouldConvertToJson) {
        IonRequest.access().makeStringRequest(baseUrl + route, params, null, false,
                responseClient(listener, shouldConvertToJson, null));
    }

    private void send(String route, Map<String, String> formDatas, Map<String, String> nonceParams, JsonObject body,
                      ApiResponseListener listener, boolean shouldConvertToJson, int tryCount) {
        String url = baseUrl + route;
        if (tryCount >= MAX_TRIES) {
            post(() -> listener.onFailed("Request failed after " + MAX_TRIES + " tries"));
            return;
        }
        Nonce.getNonce(url, nonceParams, body == null ? null : body.toString(), nonce -> {
            if (nonce == null) {
                post(() -> listener.onFailed("Nonce cannot be fetched"));
                return;
            }
            String hashedPassword = Util.createMD5Password(nonce, userName, password);
            Runnable retry = () -> send(route, formDatas, nonceParams, body, listener, shouldConvertToJson, tryCount + 1);
            if (body != null) {
                body.addProperty("nonce", nonce);
                body.addProperty("password", hashedPassword);
                IonRequest.access().makeStringRequest(url, null, body.toString(), false,
                        responseClient(listener, shouldConvertToJson, retry));
            } else {
                formDatas.put("user", userName);
                formDatas.put("username", userName);
                formDatas.put("nonce", nonce);
                formDatas.put("password", hashedPassword);
                IonRequest.access().makeStringRequest(url, formDatas, null, false,
                        responseClient(listener, shouldConvertToJson, retry));
            }
        });
    }

    private InternalResponseClient responseClient(ApiResponseListener listener, boolean shouldConvertToJson,
                                                  Runnable retryWithNewNonce) {
        return new InternalResponseClient() {
            @Override
            void onResponse(String response) {
                try {
                    if (shouldConvertToJson && !response.startsWith("{") && !response.startsWith("["))
                        response = IonRequest.encodeResponseToJson(response);
                    JSONObject json = new JSONObject(response.startsWith("{") ? response
                            : IonRequest.encodeResponseToJson(response));
                    String status = json.optString("status", null);
                    if (retryWithNewNonce != null && ("106".equals(status) || "109".equals(status))) {
                        retryWithNewNonce.run();
                        return;
                    }
                    String answer = response;
                    if (json.has("failureReason"))
                        post(() -> listener.onFailed(answer));
                    else
                        post(() -> listener.onSuccess(answer));
                } catch (Exception e) {
                    post(() -> listener.onFailed(e.getMessage()));
                }
            }

            @Override
            void onErrorResponse(Exception error) {
                post(() -> listener.onFailed(error == null ? null : error.getMessage()));
            }
        };
    }

    private HashMap<String, String> userNonceParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user", userName);
        return params;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
