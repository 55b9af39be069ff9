/*
 * Declares one no-argument callback that a caller invokes to signal an add request.
 */
package com.elvalio.itelmobiledialer.interfaces;

public interface AddRequestListener {
    void onAddRequest();
}
