/*
 * Checks that LogRegistry is a singleton backed by a Log4JLogRegistry, and that the level names
 * passed to setLogLevels decide what logWarnings, logInfos and logLogs report.
 */
package com.brirelin.core.log;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogRegistryTest {

    @AfterEach
    void reset() {
        // The registry is shared by all tests, so each test ends by setting the level back to
        // error.
        LogRegistry.getInstance().getLogger().setLogLevels(new String[] {"error"});
    }

    @Test
    void levelsFromSettings() {
        LogRegistry log = LogRegistry.getInstance();
        assertSame(log, LogRegistry.getInstance());
        assertTrue(log.getLogger() instanceof Log4JLogRegistry);

        log.getLogger().setLogLevels(new String[] {""});
        assertFalse(log.logWarnings(), "an empty level means error");

        // With "warn" and "info" given together, infos are enabled as well but logs are not.
        log.getLogger().setLogLevels(new String[] {"warn", "info"});
        assertTrue(log.logWarnings());
        assertTrue(log.logInfos(), "the most verbose level named wins");
        assertFalse(log.logLogs());

        log.getLogger().setLogLevels(new String[] {"log"});
        assertTrue(log.logLogs());
        log.log(LogRegistryTest.class, "debug text");
        log.error(LogRegistryTest.class, new IllegalStateException("logged with its trace"));
    }
}
