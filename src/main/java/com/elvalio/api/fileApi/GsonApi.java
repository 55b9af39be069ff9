/*
 * Lazily created singleton that turns a RequestParams into a call on API: URL parameters are
 * appended to the route as a query string, and on success the JSON text is parsed with Gson into
 * the type argument of the caller's listener. Failures pass unchanged to the same listener.
 */
package com.elvalio.api.fileApi;

import com.google.gson.Gson;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.params.RequestParams;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GsonApi {
   private static GsonApi instance = null;

    /**
     * Double-checked lazy creation, taking the lock on API.class.
     */
    public static GsonApi getAccess() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null) {
                    instance = new GsonApi();
                }
            }
        }
        return instance;
    }

    public <T> void makeRequest(RequestParams params,
                                ArrayList<String> depthJsonKeys) {
        // A null params returns silently, with no callback.
        if (params == null) {
            return;
        }
        HashMap<String, String> urlParameters = params.getParameters();
        String route = params.getRoute();
        if (urlParameters != null) {
            boolean isFirstParameter = true;
            for (String key : urlParameters.keySet()) {
                // The first key gets "?" and later ones "&", so {a=1, b=2} gives route?a=1&b=2 in
                // HashMap iteration order; only values are encoded, keys go in as they are.
                if (isFirstParameter) {
                    isFirstParameter = false;
                    route = route + "?" + key + "=" + HTTPUtil.encodeValue(urlParameters.get(key));
                } else {
                    route = route + "&" + key + "=" + HTTPUtil.encodeValue(urlParameters.get(key));
                }
            }
        }
        API.getAccess().makeRequest(route,
                params.getFormDatas(), params.getNonceFetchParams(), new ApiResponseListener() {
                    @Override
                    public void onSuccess(String jsonResponse) {
                        // The listener's class must directly implement a parameterized interface
                        // as its first interface, such as an anonymous
                        // GsonApiResponseListener<User>; otherwise the cast below fails.
                        Gson gson = new Gson();
                        // T is erased here: the type comes from the listener's GsonApiResponseListener<...>.
                        Type type = ((ParameterizedType) params.getGsonApiResponseListener().getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                        T response = gson.fromJson(jsonResponse, type);
                        params.getGsonApiResponseListener();
                        params.getGsonApiResponseListener().onSuccess(response);
                    }

                    @Override
                    public void onFailed(String error) {
                        params.getGsonApiResponseListener().onFailed(error);
                    }
                }, false);
    }


}
