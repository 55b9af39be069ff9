/*
 * Callback for caller-ID add or remove; null exception means success.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

public interface CallerIdAddRemoveRequestListener {
    void onDone(Exception e);
}
