/*
 * Covers the cache package. SoftObjectCache stores and releases objects by key. ZippedCache
 * returns bytes equal to those it was given. FontCache hands back the same Font instance.
 * CountdownLockManager blocks waiters on a key until unlock, release(key), release() or its
 * timeout. SemaphoreLockManager gives out one single-permit Semaphore per key. ZippedCache,
 * FontCache and SemaphoreLockManager are used through getInstance, so their entries stay in the
 * shared instance beyond one test, and each test uses its own keys.
 */
package com.brirelin.core.util.io.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CacheTest {

    @Test
    void softObjectCacheKeepsAndReleases() {
        SoftObjectCache cache = new SoftObjectCache();
        Object value = new StringBuilder("kept");
        cache.cacheObject("k", value);
        assertTrue(cache.hasCachedObject("k"));
        assertSame(value, cache.getCachedObject("k"));
        assertFalse(cache.hasCachedObject("other"));
        // After releaseCached, the key is gone for both getCachedObject, which returns null, and
        // hasCachedObject.
        cache.releaseCached("k");
        assertNull(cache.getCachedObject("k"));
        assertFalse(cache.hasCachedObject("k"));
        assertSame(SoftObjectCache.getInstance(), SoftObjectCache.getInstance());
    }

    @Test
    void zippedCacheReturnsTheBytesItWasGiven() {
        ZippedCache cache = ZippedCache.getInstance();
        byte[] data = "zipped value ".repeat(50).getBytes(StandardCharsets.UTF_8);
        cache.cache("z", data);
        assertTrue(cache.hasCachedObject("z"));
        // Only the content is compared, not identity. An unknown key gives null, and
        // releaseCache() with no key empties the whole cache.
        assertArrayEquals(data, cache.getCached("z"));
        assertNull(cache.getCached("missing"));
        cache.releaseCache();
        assertFalse(cache.hasCachedObject("z"));
    }

    @Test
    void fontCacheKeepsFonts() {
        Font font = new Font("Dialog", Font.BOLD, 12);
        FontCache.getInstance().cache("bold12", font);
        assertSame(font, FontCache.getInstance().getCached("bold12"));
    }

    @Test
    void countdownLockWaitsUntilUnlocked() throws Exception {
        CountdownLockManager locks = new CountdownLockManager();
        // These calls must all return at once on an empty manager. If waitForUnlock blocked on a
        // key that was never locked, the test would hang.
        locks.release();
        locks.unlock("never-locked"); // nothing locked yet: no error
        locks.waitForUnlock("never-locked");

        // lock returns true only for the caller that takes a free key; a second lock on a held key
        // returns false.
        assertTrue(locks.lock("k"));
        assertFalse(locks.lock("k"));
        assertTrue(locks.isLocked("k"));
        // The thread is still alive after 200 ms, so handleLock waits while "k" is held. After
        // unlock it must end within 5 s and leave "k" unlocked.
        Thread waiter = new Thread(() -> locks.handleLock("k"));
        waiter.start();
        waiter.join(200);
        assertTrue(waiter.isAlive(), "the second thread waits for the holder");
        locks.unlock("k");
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        assertFalse(locks.isLocked("k"));
    }

    @Test
    void releasingCountdownLocksWakesTheirWaiters() throws Exception {
        CountdownLockManager locks = new CountdownLockManager();
        locks.lock("one");
        locks.lock("all");
        Thread one = new Thread(() -> locks.waitForUnlock("one"));
        Thread all = new Thread(() -> locks.waitForUnlock("all"));
        one.start();
        all.start();
        one.join(200);
        assertTrue(one.isAlive() && all.isAlive());
        // Only the waiter on "one" may end here. release() with no key then wakes the waiter on
        // "all".
        locks.release("one");
        one.join(5000);
        assertFalse(one.isAlive(), "release(key) wakes the waiter of that key");
        locks.release();
        all.join(5000);
        assertFalse(all.isAlive(), "release() wakes every waiter");
    }

    @Test
    void countdownLockWaitEndsAfterTheTimeout() {
        CountdownLockManager locks = new CountdownLockManager();
        // The wait must last at least 40 ms for a timeout of 50, which leaves slack for timer
        // precision. The key is still locked afterwards, so a timed-out wait does not unlock it.
        locks.setTimeOut(50);
        locks.lock("t");
        long start = System.nanoTime();
        locks.waitForUnlock("t");
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(40));
        assertTrue(locks.isLocked("t"));
    }

    @Test
    void semaphoreLockSharesOnePermitPerKey() throws Exception {
        // The same key always gives the same Semaphore, with one permit: the first tryAcquire
        // succeeds and the next one fails until that permit is released.
        SemaphoreLockManager locks = SemaphoreLockManager.getInstance();
        Semaphore sema = locks.getSemaphore("s");
        assertSame(sema, locks.getSemaphore("s"));
        assertTrue(sema.tryAcquire());
        assertFalse(locks.getSemaphore("s").tryAcquire());
        sema.release();
        assertTrue(locks.getSemaphore("s").tryAcquire());
        locks.release("s"); // gives the permit back and keeps the key
        assertTrue(sema.tryAcquire());
        assertFalse(locks.getSemaphore("s").tryAcquire());
    }
}
