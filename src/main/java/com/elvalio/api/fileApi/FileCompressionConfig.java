/*
 * Holds the settings the compression path reads: an on/off flag, default video width, height and
 * bit rate, and the directory for temporary compressed files. FileCompressionConfigBuilder copies
 * its fields into a new object at build time, so later builder calls don't alter configs already
 * built. Builder fields left unset keep Java defaults: false, 0 and null. There are no setters, so
 * values can't change after build.
 */
package com.elvalio.api.fileApi;

public class FileCompressionConfig {
    private boolean isFileCompressionEnabled;
    private int videoDefaultWidth;
    private int videoDefaultHeight;
    private int videoDefaultBitRate;
    /**
     * Must be non-null when compression is enabled; otherwise CompressorThread fails the upload
     * with an error instead of compressing.
     */
    private String tempFileDirectory;

    /**
     * When false, CompressorThread forwards uploads without touching their files.
     */
    public boolean isFileCompressionEnabled() {
        return isFileCompressionEnabled;
    }

    public int getVideoDefaultBitRate() {
        return videoDefaultBitRate;
    }

    public int getVideoDefaultHeight() {
        return videoDefaultHeight;
    }

    public int getVideoDefaultWidth() {
        return videoDefaultWidth;
    }

    public String getTempFileDirectory() {
        return tempFileDirectory;
    }

    public static final class FileCompressionConfigBuilder {
        private boolean isFileCompressionEnabled;
        private int videoDefaultWidth;
        private int videoDefaultHeight;
        private int videoDefaultBitRate;
        private String tempFileDirectory;

        public FileCompressionConfigBuilder withFileCompressionEnabled(boolean isFileCompressionEnabled) {
            this.isFileCompressionEnabled = isFileCompressionEnabled;
            return this;
        }

        public FileCompressionConfigBuilder withVideoDefaultWidth(int videoDefaultWidth) {
            this.videoDefaultWidth = videoDefaultWidth;
            return this;
        }

        public FileCompressionConfigBuilder withVideoDefaultHeight(int videoDefaultHeight) {
            this.videoDefaultHeight = videoDefaultHeight;
            return this;
        }

        public FileCompressionConfigBuilder withVideoDefaultBitRate(int videoDefaultBitRate) {
            this.videoDefaultBitRate = videoDefaultBitRate;
            return this;
        }

        public FileCompressionConfigBuilder withTempFileDirectory(String tempFileDirectory) {
            this.tempFileDirectory = tempFileDirectory;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several independent
         * configs.
         */
        public FileCompressionConfig build() {
            FileCompressionConfig fIleCompressionConfig = new FileCompressionConfig();
            fIleCompressionConfig.videoDefaultWidth = this.videoDefaultWidth;
            fIleCompressionConfig.videoDefaultBitRate = this.videoDefaultBitRate;
            fIleCompressionConfig.videoDefaultHeight = this.videoDefaultHeight;
            fIleCompressionConfig.tempFileDirectory = this.tempFileDirectory;
            fIleCompressionConfig.isFileCompressionEnabled = this.isFileCompressionEnabled;
            return fIleCompressionConfig;
        }
    }
}
