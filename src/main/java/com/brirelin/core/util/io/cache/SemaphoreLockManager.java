package com.brirelin.core.util.io.cache;

import java.util.concurrent.Semaphore;

public class SemaphoreLockManager extends AbstractLockManager {

    private static SemaphoreLockManager _instance = null;

    private SemaphoreLockManager() {}

    public static synchronized SemaphoreLockManager getInstance() {
        if (_instance == null) {
            _instance = new SemaphoreLockManager();
        }
        return _instance;
    }

    /**
     * Returns the semaphore for the key, creating a single-permit one if none exists.
     */
    public synchronized Semaphore getSemaphore(String key) {
        // Synchronized so that two threads asking for the same key receive the same semaphore.
        Semaphore sema = (Semaphore)getLocked().get(key);
        if (sema == null) {
            sema = new Semaphore(1);
            getLocked().put(key, sema);
        }
        return sema;
    }

    /**
     * Drops every semaphore without returning permits.
     */
    public void release() {
        if (this._locked != null) this._locked.clear();
        _locked = null;
    }

    public void release(String key){
        if (this._locked != null) {
            Semaphore old = (Semaphore)this._locked.get(key);
            // Returns a permit so a thread blocked in acquire can continue; the semaphore stays
            // registered so the next getSemaphore for this key returns the same one.
            if(old != null) old.release();
        }
    }
}
