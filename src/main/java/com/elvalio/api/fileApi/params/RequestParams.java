package com.elvalio.api.fileApi.params;

import com.elvalio.api.fileApi.apiInterfaces.GsonApiResponseListener;

import java.util.HashMap;

/**
 * One GsonApi request: route, URL parameters (appended as a query), form fields, the fields
 * that fetch the nonce, and the listener that receives the parsed answer.
 */
public class RequestParams<T> {
    private final String route;
    private final HashMap<String, String> parameters;
    private final HashMap<String, String> formDatas;
    private final HashMap<String, String> nonceFetchParams;
    private final GsonApiResponseListener<T> gsonApiResponseListener;

    public RequestParams(String route, HashMap<String, String> parameters, HashMap<String, String> formDatas,
                         HashMap<String, String> nonceFetchParams, GsonApiResponseListener<T> gsonApiResponseListener) {
        this.route = route;
        this.parameters = parameters;
        this.formDatas = formDatas;
        this.nonceFetchParams = nonceFetchParams;
        this.gsonApiResponseListener = gsonApiResponseListener;
    }

    public String getRoute() {
        return route;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public HashMap<String, String> getFormDatas() {
        return formDatas;
    }

    public HashMap<String, String> getNonceFetchParams() {
        return nonceFetchParams;
    }

    public GsonApiResponseListener<T> getGsonApiResponseListener() {
        return gsonApiResponseListener;
    }
}
