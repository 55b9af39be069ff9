package com.elvalio.itelmobiledialer.did.api;

import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.data.UserDataManager;

public class DidApi {

    public static DidApi didApi = null;
    String userName = UserDataManager.getUserName();
    String password = UserDataManager.getUserPassword();

    private static final String BASE_URL = Config.getBillingUrl()+"/api/v2/did.jsp?";

    public static DidApi getAccess() {
        if (didApi == null) {
            didApi = new DidApi();
        }
        return didApi;
    }


    private void getNonce(NonceListener listener) {
        String url = BASE_URL + "user=" + userName + "&pass=";

    }

}
