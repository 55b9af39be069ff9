package com.facebook.stetho.dumpapp;

/**
 * Dumper plugin displayed by the {@code dumpapp} binary.
 */
public interface DumperPlugin {
}
