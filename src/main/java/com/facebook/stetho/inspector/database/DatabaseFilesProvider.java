package com.facebook.stetho.inspector.database;

/**
 * Source of database file information for an application.
 */
public class DatabaseFilesProvider {
}
