/*
 * Callback that receives the key-value data map of an incoming push.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import java.util.Map;

public interface FireListener {
    void onDataReceived(Map<String, String> data);
}
