package com.facebook.stetho.inspector.protocol.module;

import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

/**
 * Inspection of the application's local databases.
 */
public class Database implements ChromeDevtoolsDomain {


    /**
     * Common abstraction over database libraries.
     */
    public abstract static class DatabaseDriver {

    }
}
