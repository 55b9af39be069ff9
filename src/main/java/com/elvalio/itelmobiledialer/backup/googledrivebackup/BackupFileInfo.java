package com.elvalio.itelmobiledialer.backup.googledrivebackup;

/**
 * The chat backup file found on Google Drive (exists false when there is none).
 */
public class BackupFileInfo {
    private final boolean exists;
    private String fileId;
    private long lastModified;
    private long size;

    public BackupFileInfo(boolean exists) {
        this.exists = exists;
    }

    public boolean isExists() {
        return exists;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size == null ? 0 : size;
    }
}
