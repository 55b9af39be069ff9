// Stand-in for firebase-auth's FirebaseUser: the user signed in by phone number.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;
    private String idToken;

    FirebaseUser(String phoneNumber) {
        this.uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes()).toString().replace("-", "");
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    /**
     * An opaque token for this sign-in; forceRefresh makes a new one.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (idToken == null || forceRefresh) {
            idToken = UUID.randomUUID().toString().replace("-", "") + uid;
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
