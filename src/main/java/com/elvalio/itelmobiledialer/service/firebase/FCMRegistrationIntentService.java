/*
 * Fetches the current Firebase Cloud Messaging token in the background, passes it to the ReveChat
 * SDK and saves it under the "gcm_registration_id" preference. onHandleIntent initializes Firebase
 * before asking FirebaseInstanceId for the token, then hands the token to setTokenToPref. Any
 * exception along the way is logged and dropped, so the service simply ends without a token.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.revechatsdk.Utility.ReveChat;

public class FCMRegistrationIntentService extends IntentService {

    private static final String TAG = "FCM_PUSH";

    public FCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseApp.initializeApp(this);
            // Get token
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.e(TAG, "FirebaseInstanceIDService got refreshed token: " + token);
            Log.i(TAG, "FCM Registration Token: " + token);
            // Hand the token to the chat SDK and keep it in preferences
            ReveChat.setDeviceTokenId(token);
            setTokenToPref(token);
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    private void setTokenToPref(String token) {
        // A null token leaves the stored preference untouched.
        if(token == null) return;
        String currentRegisteredGCM = PreferenceDataManager.quickGet("gcm_registration_id","");
        // The preference is only written when the token differs from the stored one; the empty
        // default means a first token always gets saved.
        if(!token.equals(currentRegisteredGCM)) {
            PreferenceDataManager.forcePut("gcm_registration_id", token);
        }
    }
}
