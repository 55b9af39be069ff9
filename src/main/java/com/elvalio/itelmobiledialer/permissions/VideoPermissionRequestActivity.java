package com.elvalio.itelmobiledialer.permissions;

/**
 * Asks for the permissions a video call needs (camera, microphone) that are not granted yet, then
 * closes; the user places the call again.
 */
public class VideoPermissionRequestActivity extends StartupPermissionsActivity {

    @Override
    protected String[] getMissingPermissions() {
        return PermissionUtil.getPermissionsForVideoCalling(this);
    }
}
