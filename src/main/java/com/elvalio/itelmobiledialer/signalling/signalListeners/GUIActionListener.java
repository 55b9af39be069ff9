/*
 * User-interface callbacks: text and status display, registration indicator, in-call rate and
 * package updates, error-bearing disconnects, splash screen and welcome message.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;

public interface GUIActionListener extends BaseSipInterface {
    void resetText();

    void updateRegistrationImage(boolean b);

    void updateDisplayStatus(DisplayStatus uri);

    void getOperatorCodeFromUser();

    void updateCallRateDuringCall(String rate);

    void updateCallPackageDuringCall(String freeMinuteRemaining);

    /**
     * Pairs a numeric failure status with a reason string for display.
     */
    void callDisconnectedWithErrorMessage(int failureStatus, String reason);

    void stopSplashScreen();
    void showWelcomeMessage(String title, String subTitle);
}
