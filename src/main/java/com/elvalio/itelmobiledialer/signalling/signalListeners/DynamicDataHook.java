/*
 * Supplies on request the values the signalling code needs from the app: SDP and location info,
 * operator and country codes, user configuration, time adjustment, presence state, file-transfer
 * listeners, and various state flags. Every method returns a current value or triggers an update,
 * and no registration or call order is declared.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;

import java.io.File;

public interface DynamicDataHook extends BaseSipInterface{
    // Values the SIP module queries from the dialer app on demand.

    String getSdpInfo();
    String getLocationInfo();
    void updateLocation();
    boolean getIsReadyToSendSubscribe();

    String getOperatorCode();
    int getUserCountryCode();
    UserConfig getUserConfig();

    long getTimeAdjustment();
    String getPrimaryOperatorCode();
    String getTemporarySignUpPassword();
    String getUserPhoneNo();

    String getPresenceStatus();
    String getPresenceNote();
    String getRoamingDID();

    String getGcmRegistrationId();

    /**
     * The four file-transfer getters return separate upload, upload-progress, download and
     * download-progress listeners, so each can be supplied independently.
     */
    FileUploadListener getFileUploadListener();

    FileUploadProgressListener getFileUploadProgressListener();

    FileDownloadListener getFileDownloadListener();

    FileDownloadProgressListener getFileDownloadProgressListener();

    boolean isDialerRunning();
    boolean isSmsAuthEnabled();
    boolean getGsmFlag();
    boolean isFirstRun();
    /**
     * Returns the directory as a java.io.File that the caller can build file paths under.
     */
    File getFilesDirectory();
    boolean isRinging();
    int allowedConcurrentIncomingCall();
}
