/*
 * Text and target for one brand-specific settings prompt. Each entry holds a dialog title, a
 * message format string, a button label, and the package and activity of the settings screen to
 * open. PushStaticData fills these, and ShowSingleDialog reads them to build its dialog and launch
 * intent.
 */
package com.elvalio.itelmobiledialer.pushhelper;

public class DeviceMessages {
    /**
     * Format string with one %s that ShowSingleDialog fills with the app name.
     */
    private String messagebody;
    private String appTypeName;
    /**
     * Paired with actvityName to build a ComponentName, both to check that the screen exists and
     * to launch it.
     */
    private String packageName;
    private String actvityName;
    private String deviceHeader;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActvityName() {
        return actvityName;
    }

    public void setActvityName(String actvityName) {
        this.actvityName = actvityName;
    }

    public String getMessagebody() {
        return messagebody;
    }

    public void setMessagebody(String messagebody) {
        this.messagebody = messagebody;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getDeviceHeader() {
        return deviceHeader;
    }

    public void setDeviceHeader(String deviceHeader) {
        this.deviceHeader = deviceHeader;
    }
}
