/*
 * Callback with one method for a finished profile picture upload and one that receives the
 * exception when it fails.
 */
package com.elvalio.itelmobiledialer.profile;

public interface ProfilePictureUploadListener {
    void onProfilePictureUploaded();
    void onFailure(Exception e);
}
