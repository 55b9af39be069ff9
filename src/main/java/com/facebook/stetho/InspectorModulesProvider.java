package com.facebook.stetho;

/**
 * Provider interface for a collection of Chrome DevTools protocol handler modules.
 */
interface InspectorModulesProvider {
}
