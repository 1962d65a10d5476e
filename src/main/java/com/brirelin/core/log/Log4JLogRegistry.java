package com.brirelin.core.log;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

/**
 * Logger over log4j 1.2. Each call goes to the log4j logger of the source class. The level set
 * by setLogLevels is kept here, so the level gates answer without asking log4j. When log4j has no
 * configuration of its own (no appender on the root logger), a console appender is added.
 */
public class Log4JLogRegistry implements Logger {
    private Level _level = Level.ERROR;

    public Log4JLogRegistry() {
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            root.addAppender(new ConsoleAppender(new PatternLayout(
                    "%d{HH:mm:ss,SSS} %-5p [%c{1}] %m%n")));
        }
    }

    public void setLogLevels(String[] levels) {
        Level level = null;
        if (levels != null) {
            for (int i = 0; i < levels.length; i++) {
                Level aLevel = toLevel(levels[i]);
                if ((aLevel != null)
                        && ((level == null) || level.isGreaterOrEqual(aLevel))) {
                    level = aLevel;
                }
            }
        }
        _level = (level != null) ? level : Level.ERROR;
    }

    /**
     * "log" and "all" are debug; "none" is off. An empty name is "error"; an unknown one is
     * ignored (null).
     */
    private static Level toLevel(String name) {
        if (name == null) {
            return null;
        }
        name = name.trim().toLowerCase();
        if (name.length() == 0 || name.equals("error")) {
            return Level.ERROR;
        } else if (name.equals("warn") || name.equals("warning") || name.equals("warnings")) {
            return Level.WARN;
        } else if (name.equals("info") || name.equals("infos")) {
            return Level.INFO;
        } else if (name.equals("log") || name.equals("logs") || name.equals("debug")
                || name.equals("all")) {
            return Level.DEBUG;
        } else if (name.equals("fatal")) {
            return Level.FATAL;
        } else if (name.equals("off") || name.equals("none")) {
            return Level.OFF;
        }
        return null;
    }

    private boolean isOn(Level level) {
        return level.isGreaterOrEqual(_level);
    }

    private static org.apache.log4j.Logger target(Class src) {
        return org.apache.log4j.Logger.getLogger(src != null ? src : Log4JLogRegistry.class);
    }

    public void error(Class src, String msg) {
        if (isOn(Level.ERROR)) {
            target(src).error(msg);
        }
    }

    public void error(Class src, Throwable t) {
        if (isOn(Level.ERROR)) {
            target(src).error(String.valueOf(t), t);
        }
    }

    public void warn(Class src, String msg) {
        if (isOn(Level.WARN)) {
            target(src).warn(msg);
        }
    }

    public void info(Class src, String msg) {
        if (isOn(Level.INFO)) {
            target(src).info(msg);
        }
    }

    public void log(Class src, String msg) {
        if (isOn(Level.DEBUG)) {
            target(src).debug(msg);
        }
    }

    public boolean logWarnings() {
        return isOn(Level.WARN);
    }

    public boolean logInfos() {
        return isOn(Level.INFO);
    }

    public boolean logLogs() {
        return isOn(Level.DEBUG);
    }
}
