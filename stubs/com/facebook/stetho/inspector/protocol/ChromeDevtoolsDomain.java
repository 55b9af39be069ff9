// Stand-in for Stetho's ChromeDevtoolsDomain (a marker interface of the debug inspector's domains).
package com.facebook.stetho.inspector.protocol;

public interface ChromeDevtoolsDomain {
}
