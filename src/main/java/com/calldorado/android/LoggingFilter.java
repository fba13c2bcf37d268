package com.calldorado.android;

/** The server's logging filter: which optional stats (e.g. "phonestate") are sent. */
public class LoggingFilter {

    /** The enabled stats, comma separated, as the server sent them; null when none. */
    public final String enabledStats;

    public LoggingFilter(String loggingFilterConfig) {
        enabledStats = loggingFilterConfig;
    }
}
