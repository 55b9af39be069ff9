/*
 * Holds the process-wide setup of the directory search module: whether it is enabled, the hook
 * that stores and reads results, and a text cause for being disabled. configure(...) replaces the
 * shared instance through the Builder. getAccess() creates a disabled default only when nothing
 * was configured first. The constructor turns an enabled request with a null hook into a disabled
 * one, so isEnabled() returning true means the hook is non-null.
 */
package com.elvalio.itelmobiledialer.processor.directorySearch;

/**
 * This class manages the directory search module.
 * It's prime objective is to provide a single entry point to the plugin
 * {@link #directorySearchHook }
 */

public class DirectorySearchModuleManager {
    /**
     * Shared instance, written by getAccess() under the class lock and by configure() without
     * taking it.
     */
    private static DirectorySearchModuleManager directorySearchModuleManager = null;
    /**
     * This initial text survives only when the module ends up enabled; both disabled paths in the
     * constructor replace it.
     */
    private String disableCause = "DirectorySearchModule is disabled by default";
    private DirectorySearchHook directorySearchHook;
    private boolean isEnabled = false;

    /**
     * Example: enabled true with a null hook leaves isEnabled false and the cause naming an
     * invalid hook; this also flips the builder's own flag, so a second configure() on that
     * builder gives a disabled manager.
     */
    private DirectorySearchModuleManager(Builder builder) {
        if (builder.isEnabled) {
            if (builder.directorySearchHook == null) {
                builder.isEnabled = false;
                disableCause = "DirectorySearchModule is disabled by invalid directorySearchHook. ";
            }
        } else disableCause = "DirectorySearchModule is disabled by requirement ";

        isEnabled = builder.isEnabled;
        directorySearchHook = builder.directorySearchHook;
    }

    public String getDisableCause() {
        return disableCause;
    }

    public DirectorySearchHook getDirectorySearchHook() {
        return directorySearchHook;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public static Builder getConfigurator() {
        return new Builder();
    }

    /**
     * Only the first call with no instance builds the disabled default; after configure() this
     * just returns the configured instance.
     */
    public static DirectorySearchModuleManager getAccess() {
        if (directorySearchModuleManager == null) {
            synchronized (DirectorySearchModuleManager.class) {
                if (directorySearchModuleManager == null)
                    directorySearchModuleManager = getConfigurator()
                            .withIsEnabled(false)
                            .withDirectorySearchDataHook(null)
                            .configure();
            }
        }

        return directorySearchModuleManager;
    }

    /**
     * Every call builds a new manager, so callers still holding an earlier instance from
     * getAccess() keep its old settings.
     */
    public static void configure(boolean isEnabled, DirectorySearchHook directorySearchHook) {
        directorySearchModuleManager = getConfigurator()
                .withIsEnabled(isEnabled)
                .withDirectorySearchDataHook(directorySearchHook)
                .configure();
    }

    public final static class Builder {
        private boolean isEnabled = false;
        private DirectorySearchHook directorySearchHook = null;

        private Builder() {
        }

        public Builder withIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
            return this;
        }

        public Builder withDirectorySearchDataHook(DirectorySearchHook directorySearchHook) {
            this.directorySearchHook = directorySearchHook;
            return this;
        }

        public DirectorySearchModuleManager configure() {
            return new DirectorySearchModuleManager(this);
        }
    }
}
