/*
 * Callback contract for being told that a package purchase finished.
 */
package com.elvalio.itelmobiledialer.packageselection.Interfaces;

public interface OnPackagePurchageListener {
    void onPackageBought();
}
