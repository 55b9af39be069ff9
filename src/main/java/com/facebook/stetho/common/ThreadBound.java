package com.facebook.stetho.common;

/**
 * Marker interface indicating that a class's methods should only be called from within the
 * context of a single thread.
 */
public interface ThreadBound {
}
