/*
 * Holds the per-key lock table and the wait timeout shared by lock managers; each subclass decides
 * what a table value is.
 */
package com.brirelin.core.util.io.cache;

import java.util.Hashtable;

public abstract class AbstractLockManager {

    protected Hashtable _locked = null;
    /**
     * A value of -1 means CountdownLockManager waits without limit.
     */
    protected long _timeOut = -1;

    public Hashtable getLocked() {
        if (_locked== null) _locked = new Hashtable();
        return _locked;
    }

    public void setTimeOut(long out) {
        _timeOut = out;
    }

    public long getTimeOut() {
        return _timeOut;
    }

    public abstract void release();
    public abstract void release(String key);

}
