// Stand-in for the runtime-permission library's AppPermissionListener: told whether a request was
// granted.
package com.iftalab.runtimepermission;

public abstract class AppPermissionListener {

    public abstract void onPermissionGranted();

    public abstract void onPermissionRejected();
}
