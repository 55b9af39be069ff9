/*
 * Holds fixed server endpoint strings and logging switches, and builds a fresh web socket address
 * on demand.
 */
package com.elvalio.revechatsdk.Utility;

import java.util.Date;

public class Constant {
    private static final String SERVER_URL= com.elvalio.api.ServerAddress.url("wss://ws.messaging.example/s/W/ws/");
    public static final String FILE_UPLOAD_URL = com.elvalio.api.ServerAddress.url("https://dashboard.messaging.example:8001/");
    public static final String FILE_DOWNLOAD_URL = com.elvalio.api.ServerAddress.url("https://files.messaging.example/files/");
    public static final boolean IS_SECURED = true;
    public static final boolean SEND_CRASH_REPORT = false;

    /**
     * Not final, unlike the other flags, so code can turn Logger output off at run time.
     */
    public static boolean SHOW_LOG = true;

    public static String getServerUrl() {
        // Epoch milliseconds are appended to the base, so calls made in different milliseconds get
        // different addresses.
        long currentTimeMillis=new Date().getTime();
        String generatedUrl=SERVER_URL + currentTimeMillis;
        Logger.logDebug("Constant", "generatedUrl- "+generatedUrl);
        return generatedUrl;
    }
}
