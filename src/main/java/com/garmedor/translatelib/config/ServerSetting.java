package com.garmedor.translatelib.config;

/**
 * The setting that points the code's fixed hosts at a local server: the JVM system property
 * {@value #PROPERTY} (for example http://127.0.0.1:8765). Unset, the code's own addresses stand.
 */
public final class ServerSetting {

    public static final String PROPERTY = "translate.server";

    private ServerSetting() {}

    /** Replaces scheme, host and port of {@code url} with the server's when the property is set. */
    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        int start = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || start < 0) return url;
        int path = url.indexOf('/', start + 3);
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return path < 0 ? base : base + url.substring(path);
    }
}
