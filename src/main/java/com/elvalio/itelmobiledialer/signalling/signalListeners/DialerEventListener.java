/*
 * Callbacks raised toward the dialer app for general events. They report recorded call audio
 * files, subscriber and profile-picture changes, presence updates, feature toggles for chat and
 * file transfer, and registration outcomes. It also carries a one-second periodic hook from the
 * registration thread and raw SMS response data as a ByteArray.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.File;

public interface DialerEventListener extends BaseSipInterface {
    void onAudioRecordFileCreated(File file, String callId);

    void addSubscriber(String user);

    void downloadProfilePicture(String user);

    void deleteProfilePic(String user);

    /**
     * Overloaded: this form supplies the picture URL, and the single-argument form passes only the
     * user.
     */
    void downloadProfilePicture(String user, String url);

    void updatePresenceState(String subscriber, PresenceState state, String note, long expiresTimeStamp);

    void handleChatFeature(boolean isEnabled);

    void handleFileTransferFeature(boolean isEnabled);

    void fireRegisteredEvent();

    void onInvalidLogin(int response, String callId);

    void didSetSuccessfully();

    void periodicMethodFromRegistrationThreadIntervalOneSec();

    void processSmsResponse(ByteArray data);
}
