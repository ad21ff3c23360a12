/*
 * Keeps in-process locks: one non-fair ReentrantLock per resourceId is created on first request
 * and stored in a map, so later requests for the same id get the same lock instance.
 */
package com.zalvavel.services.common.management.lock.impl;

import com.zalvavel.services.common.management.lock.AbstractLockApiLockManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLockManager extends AbstractLockApiLockManager {
    private static final Logger logger = LoggerFactory.getLogger(SimpleLockManager.class);

    /**
     * Entries are added but never removed, so the map grows with each distinct resourceId seen;
     * HashMap accepts a null key, so a null id maps to a single shared lock.
     */
    private Map<String, Lock> lockMap;

    public SimpleLockManager() {
        this.lockMap = new HashMap<String, Lock>();
    }

    public SimpleLockManager(String metricPrefix) {
        super(metricPrefix);
        this.lockMap = new HashMap<String, Lock>();
    }

    @Override
    protected Lock acquireLockImpl(String resourceId) {
        Lock lock = this.lockMap.get(resourceId);
        if (lock == null) {
            // false selects non-fair ordering, so a newly arriving thread may overtake one already
            // waiting.
            lock = new ReentrantLock(false);
            this.lockMap.put(resourceId, lock);
        }
        return lock;
    }
}
