/*
 * Receives a request's outcome code, optionally with a sub-code string.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

public interface PackageSelectionInterface {

    void callback(int afterReqStatus);

    void callback(int afterReqStatus, String subcode);
}
