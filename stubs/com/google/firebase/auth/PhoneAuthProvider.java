// Stand-in for firebase-auth's PhoneAuthProvider: issues a 6-digit code per verification and
// "delivers" it to the device log (tag PhoneAuthStandIn), in place of an SMS.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Pending> pending = new ConcurrentHashMap<>();

    private static class Pending {
        final String phoneNumber;
        final String code;
        final long expiresAt;

        Pending(String phoneNumber, String code, long expiresAt) {
            this.phoneNumber = phoneNumber;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static PhoneAuthProvider getInstance(FirebaseAuth auth) {
        return new PhoneAuthProvider(auth);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9+]", "");
        if (digits.replace("+", "").length() < 6) {
            handler.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        pending.put(verificationId, new Pending(digits, code,
                System.currentTimeMillis() + Math.max(unit.toMillis(timeout), TimeUnit.MINUTES.toMillis(5))));
        Log.i("PhoneAuthStandIn", "verification code for " + digits + ": " + code);
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /**
     * The phone number the credential verifies, or null for a wrong or expired code.
     */
    static String checkCode(PhoneAuthCredential credential) {
        if (credential == null || credential.verificationId == null) return null;
        Pending p = pending.get(credential.verificationId);
        if (p == null || System.currentTimeMillis() > p.expiresAt || !p.code.equals(credential.smsCode)) {
            return null;
        }
        pending.remove(credential.verificationId);
        return p.phoneNumber;
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
