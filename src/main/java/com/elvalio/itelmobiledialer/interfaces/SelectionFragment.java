/*
 * Lets a caller ask the implementer to refresh its state and report its total contact count.
 */
package com.elvalio.itelmobiledialer.interfaces;

public interface SelectionFragment {
    void requestUpdateState();

    int getTotalContactCount();
}
