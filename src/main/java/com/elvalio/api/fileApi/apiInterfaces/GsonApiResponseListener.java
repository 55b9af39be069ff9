package com.elvalio.api.fileApi.apiInterfaces;

/** Receives a response that GsonApi has already turned into an object. */
public interface GsonApiResponseListener<T> {
    void onSuccess(T response);

    void onFailed(String error);
}
