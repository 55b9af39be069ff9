/*
 * Callbacks through which a host activity learns that saved profile changes have been applied.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

public interface ProfileEditChangeListener {
    void onAllChangeDone();

    void onFewChangesDone();
}
