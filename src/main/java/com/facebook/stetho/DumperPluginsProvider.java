package com.facebook.stetho;

/**
 * Provider interface for a collection of dumper plugins.
 */
interface DumperPluginsProvider {
}
