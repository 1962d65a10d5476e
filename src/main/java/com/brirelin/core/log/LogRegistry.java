package com.brirelin.core.log;

/**
 * The one entry point for logging: LogRegistry.getInstance().error/warn/info/log(...). It hands
 * every call to its Logger (log4j by default). It reads no settings itself, so it can be used while
 * BrireLinProperties is still loading; BrireLinProperties pushes the configured levels in through
 * getLogger().setLogLevels(..).
 */
public class LogRegistry {
    private static LogRegistry _instance;
    private final Logger _logger;

    private LogRegistry() {
        _logger = new Log4JLogRegistry();
    }

    public static synchronized LogRegistry getInstance() {
        if (_instance == null) {
            _instance = new LogRegistry();
        }
        return _instance;
    }

    public Logger getLogger() {
        return _logger;
    }

    public void error(Class src, String msg) {
        _logger.error(src, msg);
    }

    public void error(Class src, Throwable t) {
        _logger.error(src, t);
    }

    public void warn(Class src, String msg) {
        _logger.warn(src, msg);
    }

    public void info(Class src, String msg) {
        _logger.info(src, msg);
    }

    /**
     * Debug level.
     */
    public void log(Class src, String msg) {
        _logger.log(src, msg);
    }

    public boolean logWarnings() {
        return _logger.logWarnings();
    }

    public boolean logInfos() {
        return _logger.logInfos();
    }

    public boolean logLogs() {
        return _logger.logLogs();
    }
}
