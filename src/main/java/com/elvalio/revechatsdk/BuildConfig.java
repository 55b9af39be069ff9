package com.elvalio.revechatsdk;

/**
 * Build constants of the chat SDK module.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.elvalio.revechatsdk";
}
