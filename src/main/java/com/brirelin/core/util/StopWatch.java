package com.brirelin.core.util;

import java.util.Hashtable;

/**
 * Named timers: start(name), then stop(name) gives the milliseconds in between.
 */
public class StopWatch {
    private static final Hashtable _starts = new Hashtable();

    private StopWatch() {
    }

    public static void start(String name) {
        _starts.put(name, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * The milliseconds since start(name), or -1 when that timer was not started. The timer is
     * removed.
     */
    public static long stop(String name) {
        Long start = (Long) _starts.remove(name);
        return (start == null) ? -1 : (System.currentTimeMillis() - start.longValue());
    }
}
