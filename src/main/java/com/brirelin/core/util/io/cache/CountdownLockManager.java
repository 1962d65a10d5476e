/*
 * Coordinates threads by string key: the first caller stores a one-count latch for the key, and
 * later callers block on it until the owner counts it down with unlock or release. Waiting happens
 * outside the manager's monitor, so the owner can still unlock.
 */
package com.brirelin.core.util.io.cache;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountdownLockManager extends AbstractLockManager {

    protected static CountdownLockManager _instance = null;
    
    /**
     * @return CountdownLockManager
     */
    public synchronized static CountdownLockManager getInstance(){
    	if (_instance == null) {
    		_instance = new CountdownLockManager();
    	}
        return _instance;
    }
    
    /**
     * @param key
     * @return true if the key was not locked before and is locked now
     */
    public synchronized boolean lock(String key) {
        // True only for the caller that created the latch, which must later unlock the key or
        // waiters stay blocked.
        if (!getLocked().containsKey(key)){
			getLocked().put(key,new CountDownLatch(1));
			return true;
		}
		return false;
    }
    public void release(){
        // Waiting threads are woken before their latches are dropped.
        for (Object latch : getLocked().values()) ((CountDownLatch) latch).countDown();
        if (getLocked()!=null) getLocked().clear();
        // Setting the table to null makes the next getLocked call start an empty table.
        this._locked = null;
    }

    /**
     * Removes the latch and counts it down, so threads already waiting on it continue.
     */
    public void release(String key){
        if(this._locked != null){
            CountDownLatch old = (CountDownLatch)this._locked.remove(key);
            if (old != null) old.countDown();
        }
    }

    public synchronized boolean isLocked(String key) {
        return getLocked().containsKey(key);
    }

    public void waitForUnlock(String id){
		CountDownLatch latch = (CountDownLatch)getLocked().get(id);
        if (latch != null){
            try {
                // -1 means wait without limit; otherwise the wait is in milliseconds, and a
                // timed-out wait returns just as an unlock does.
                if (_timeOut==-1){
                    latch.await();
                } else {
                    latch.await(_timeOut, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleLock(String lockKey) {
        if(isLocked(lockKey)){
            waitForUnlock(lockKey);
            return;
        }
        // Another thread may lock between isLocked and lock; lock then returns false and this call
        // waits on that thread's latch.
        boolean alreadyLocked = lock(lockKey);
        if (!alreadyLocked) {
            waitForUnlock(lockKey);
        }
    }

    public synchronized void unlock(String key) {
		if (getLocked().containsKey(key)){
            CountDownLatch latch = (CountDownLatch)this._locked.get(key);
            latch.countDown();
			this._locked.remove(key);
		}
    }


}
