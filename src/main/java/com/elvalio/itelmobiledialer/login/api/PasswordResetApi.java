/*
 * Changes the stored user's password through two asynchronous calls to one server route. A nonce
 * is fetched first. Inside its success callback the new password is XORed with the nonce and
 * Base64-encoded. The current password becomes an MD5 value built from the nonce, the user name
 * and the stored password, and a second request then goes out without a nonce. The listener is
 * called once, by whichever step ends the chain.
 */
package com.elvalio.itelmobiledialer.login.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.inappbillingutill.Base64;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

public class PasswordResetApi {

    private static final TaggedLogger logger = new TaggedLogger("passwordApi");
    private static volatile PasswordResetApi instance;
    //type, username, newPassword, currentPassword
    public static PasswordResetApi getInstance(){
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads once it is assigned.
        if(instance==null){
            synchronized (PasswordResetApi.class){
                if(instance==null){
                    instance=new PasswordResetApi();
                }
            }
        }
        return instance;
    }

    private String getRoute(){
        return "/api/passwordApi.jsp";
    }

    private HashMap<String,String> getNonceFetchParams(){
        HashMap<String, String> parameters=new HashMap<>();
        parameters.put("type","forgotPassword");
        parameters.put("username",UserDataManager.getUserName());
        return parameters;
    }

    public void changePassword(final String newPassword, final PasswordChangeListener listener){
        logger.log("changePassword called");
        // The user name is read once, so the request's username and the MD5 value are built from
        // the same name.
        final String userName = UserDataManager.getUserName();
        // This map belongs to the second request; the nonce fetch gets its own fresh map from
        // getNonceFetchParams.
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type","forgotPassword");
        parameters.put("username",userName);
        logger.log("getting nonce");
        API.getAccess().getNonceAsync(getRoute(), getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                logger.log("got nonce = "+nonce);
                parameters.put("newPassword",getXOREncryptedPassword(newPassword, nonce));
                parameters.put("currentPassword",
                        Util.createMD5Password(nonce,userName,UserDataManager.getUserPassword()));
                // This call can only happen after the nonce arrives, because both password fields
                // are derived from it.
                API.getAccess().makeRequestWithoutNonce(getRoute(), parameters, new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        logger.log("password changed " + response);
                        listener.onDone(null, true);
                    }

                    @Override
                    public void onFailed(String reason) {
                        logger.error("password change failed for " + reason);
                        listener.onDone(new Exception(reason), false);
                    }
                }, false);
            }

            @Override
            public void onFailed(String reason) {
                logger.error("nonce fetch failed for "+reason);
                listener.onDone(new Exception(reason), false);
            }
        });
    }

    /**
     * Each password byte is XORed with the nonce byte at the same index, wrapping around the
     * nonce. With a 3-byte nonce, password byte 4 uses nonce byte 1. Both strings are turned into
     * bytes with the platform default charset, and the result is Base64-encoded so it can travel
     * as a text parameter.
     */
    private String getXOREncryptedPassword(String newPassword, String nonce) {
        byte[] pass = newPassword.getBytes();
        byte[] key = nonce.getBytes();
        byte[] result = new byte[pass.length];
        for(int i=0; i<pass.length; i++) {
            result[i] = (byte)(pass[i]^key[i%key.length]);
        }
        return Base64.encode(result);
    }
}
