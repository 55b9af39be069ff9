package com.elvalio.itelmobiledialer.login.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.inappbillingutill.Base64;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

import org.apache.commons.lang3.NotImplementedException;

public class PasswordResetApi {

    private static final TaggedLogger logger = new TaggedLogger("passwordApi");
    private static volatile PasswordResetApi instance;
    //type, username, newPassword, currentPassword
    public static PasswordResetApi getInstance(){
        if(instance==null){
            synchronized (PasswordResetApi.class){
                if(instance==null){
                    instance=new PasswordResetApi();
                }
            }
        }
        return instance;
    }

    private final static String userName= UserDataManager.getUserName();

    private String getRoute(){
        return "/api/passwordApi.jsp";
    }

    private HashMap<String,String> getNonceFetchParams(){
        HashMap<String, String> parameters=new HashMap<>();
        parameters.put("type","forgotPassword");
        parameters.put("username",userName);
        return parameters;
    }

    public void changePassword(final String newPassword, final PasswordChangeListener listener){
        logger.log("changePassword called");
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
                throw new NotImplementedException("hah hah");
            }

            @Override
            public void onFailed(String reason) {
                logger.error("nonce fetch failed for "+reason);
            }
        });
    }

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
