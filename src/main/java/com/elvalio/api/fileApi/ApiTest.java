/*
 * Builds a profile-info request and sends it through API.getAccess().makeRequest with an empty
 * route, logging either the response text or the error under the "apitest" tag.
 */
package com.elvalio.api.fileApi;

import android.util.Log;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;

import java.util.HashMap;

public class ApiTest {
    public static void main(String [ ] args) {

        HashMap<String,String> formDatas = new HashMap<>();
        // Holds the fields used when a nonce must be fetched, kept apart from formDatas, which
        // carries the request itself.
        HashMap<String,String> nonce = new HashMap<>();
        nonce.put("user","8801700000000");
        nonce.put("username","8801700000000");

        formDatas.put("requesttype","getProfileInfo");
        formDatas.put("contentType", "json");
        API.getAccess().makeRequest("",formDatas , nonce, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("apitest",response);
            }

            @Override
            public void onFailed(String error) {
                Log.i("apitest",error);
            }
        });
    }
}
