/*
 * Sign-up callbacks: raw auto-sign-up response bytes with their code, PIN and ack notices, success
 * or failure, and a DID forward test result.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface SignUpActionListener extends BaseSipInterface {
    /**
     * Takes the raw response body together with its numeric response code, and parsing is left to
     * the implementer.
     */
    void processAutoSignUp(byte[] bytes, int responseCode);

    void onSignUpPinReceived(String userId, String operatorId, String message);

    void onSuccessfulSignUp();

    void onUnsuccessfulSignUp(String responseCode);

    void onSignUpAckReceived();

    void onAutoSignupDIDForwardTestCallStatus(boolean success, String sipStatus);
}
