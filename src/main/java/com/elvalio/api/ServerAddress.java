package com.elvalio.api;

/**
 * The setting for the fixed server addresses the code names. Each address keeps its given value
 * unless a system property replaces it (this is how a run on a development machine or a test
 * points the app at local stand-in servers):
 * - url("http://203.0.113.10/billing"): the property "elvalio.url.203.0.113.10", e.g.
 *   "http://127.0.0.1:8080", replaces the scheme and authority; the path stays.
 * - host("157.240.7.26"): the property "elvalio.host.157.240.7.26", e.g. "127.0.0.1", replaces
 *   the host.
 */
public final class ServerAddress {
    private ServerAddress() {
    }

    public static String url(String given) {
        int start = given.indexOf("://") + 3;
        int end = given.indexOf('/', start);
        if (end < 0)
            end = given.length();
        String origin = System.getProperty("elvalio.url." + given.substring(start, end));
        return origin == null ? given : origin + given.substring(end);
    }

    public static String host(String given) {
        return System.getProperty("elvalio.host." + given, given);
    }
}
