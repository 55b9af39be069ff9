package com.elvalio.itelmobiledialer.eventlistener;

import com.elvalio.itelmobiledialer.backup.googledrivebackup.BackupFileInfo;

/**
 * The state of a Google Drive chat backup: whether Drive is reachable and permitted, the backup
 * file found, and the percentage done.
 */
public class BackupOperationStatusData extends EventData {
    private final boolean googleDriveReachable;
    private final boolean googleDrivePermitted;
    private final BackupFileInfo backupFileInfo;
    private final int backupDone;

    private BackupOperationStatusData(Builder builder) {
        googleDriveReachable = builder.googleDriveReachable;
        googleDrivePermitted = builder.googleDrivePermitted;
        backupFileInfo = builder.backupFileInfo;
        backupDone = builder.backupDone;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isGoogleDriveReachable() {
        return googleDriveReachable;
    }

    public boolean isGoogleDrivePermitted() {
        return googleDrivePermitted;
    }

    public BackupFileInfo getBackupFileInfo() {
        return backupFileInfo;
    }

    public int getBackupDone() {
        return backupDone;
    }

    public static final class Builder {
        private boolean googleDriveReachable;
        private boolean googleDrivePermitted;
        private BackupFileInfo backupFileInfo;
        private int backupDone;

        public Builder isGoogleDriveReachable(boolean val) {
            googleDriveReachable = val;
            return this;
        }

        public Builder isGoogleDrivePermitted(boolean val) {
            googleDrivePermitted = val;
            return this;
        }

        public Builder backupFileInfo(BackupFileInfo val) {
            backupFileInfo = val;
            return this;
        }

        public Builder backupDone(int val) {
            backupDone = val;
            return this;
        }

        public BackupOperationStatusData build() {
            return new BackupOperationStatusData(this);
        }
    }
}
