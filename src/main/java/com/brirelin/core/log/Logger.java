package com.brirelin.core.log;

/**
 * The logging back end LogRegistry hands every call on to. Levels, from least to most verbose:
 * error, warn, info, log (debug).
 */
public interface Logger {

    /**
     * Sets the levels from the values of brirelin.log.level, e.g. { "error" } or { "info" }. The
     * most verbose level named wins; an empty list or empty value means "error".
     */
    void setLogLevels(String[] levels);

    void error(Class src, String msg);

    void error(Class src, Throwable t);

    void warn(Class src, String msg);

    void info(Class src, String msg);

    /**
     * Debug level.
     */
    void log(Class src, String msg);

    boolean logWarnings();

    boolean logInfos();

    boolean logLogs();
}
