/*
 * Single callback through which an implementer is handed a search text string.
 */
package com.elvalio.itelmobiledialer.interfaces;

public interface SearchTextReceiver {
    void onReceiveSearchText(String text);
}
