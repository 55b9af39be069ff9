/*
 * Sends signed GET requests to the billing server's did.jsp endpoint and hands back the raw
 * response body. Each request first fetches a nonce synchronously, then builds the URL from the
 * user name, an MD5 of nonce, user and password, the nonce, and the caller's URL-encoded
 * parameters. The listener is called exactly once, with either an exception or the body. All work
 * runs on the calling thread through a single shared instance.
 */
package com.elvalio.itelmobiledialer.did.api;

import com.elvalio.api.fileApi.Nonce;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DidApi {

    public static DidApi didApi = null;
    /**
     * Credentials are read once, when the shared instance is created, and reused for every later
     * request.
     */
    String userName = UserDataManager.getUserName();
    String password = UserDataManager.getUserPassword();

    /**
     * The trailing "?" lets query parameters be appended directly, starting with user=.
     */
    private static final String BASE_URL = Config.getBillingUrl()+"/api/v2/did.jsp?";

    public static DidApi getAccess() {
        if (didApi == null) {
            didApi = new DidApi();
        }
        return didApi;
    }


    /** Runs on the calling thread; a null nonce when none could be fetched. */
    private void getNonce(NonceListener listener) {
        // The nonce request carries the user name and an empty pass value.
        String url = BASE_URL + "user=" + userName + "&pass=";
        listener.onNonceReceived(Nonce.getNonceSynchronized(url, null));
    }

    /**
     * Asks did.jsp with the given parameters, signed with a fresh nonce (pass = MD5 of nonce, user
     * and password). Runs on the calling thread, so callers use a background one.
     */
    public void request(Map<String, String> params, DidApiResponseListener listener) {
        getNonce(nonce -> {
            if (nonce == null) {
                // Without a nonce, no signed URL can be built, so the caller gets an IOException
                // and a null response, and no request is sent.
                listener.onResponseReceived(new IOException("Nonce cannot be fetched"), null);
                return;
            }
            StringBuilder url = new StringBuilder(BASE_URL).append("user=").append(userName)
                    .append("&pass=").append(Util.createMD5Password(nonce, userName, password)).append("&nonce=").append(nonce);
            try {
                // Only the values are URL-encoded; keys are appended as given, so they must
                // already be URL-safe.
                for (Map.Entry<String, String> e : params.entrySet())
                    url.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                // On success the exception argument is null; any IOException from encoding or
                // fetching goes to the catch below.
                listener.onResponseReceived(null, get(url.toString()));
            } catch (IOException e) {
                listener.onResponseReceived(e, null);
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 (end of stream) or 0.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading fails, so the connection is released on every path.
            connection.disconnect();
        }
    }

}
