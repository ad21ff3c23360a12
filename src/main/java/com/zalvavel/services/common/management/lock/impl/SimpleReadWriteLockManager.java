/*
 * Keeps in-process read-write locks: one non-fair ReentrantReadWriteLock per resourceId is created
 * lazily and reused, so read and write requests on one id meet on the same lock.
 */
package com.zalvavel.services.common.management.lock.impl;

import com.zalvavel.services.common.management.lock.AbstractLockApiReadWriteLockManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleReadWriteLockManager extends AbstractLockApiReadWriteLockManager {
    private static final Logger logger = LoggerFactory.getLogger(SimpleReadWriteLockManager.class);

    /**
     * Holds one lock per distinct resourceId for the manager's lifetime, since nothing removes
     * entries; HashMap accepts a null key, so a null resourceId maps to one shared lock.
     */
    private Map<String, ReadWriteLock> lockMap;

    public SimpleReadWriteLockManager() {
        this.lockMap = new HashMap<String, ReadWriteLock>();
    }

    public SimpleReadWriteLockManager(String metricPrefix) {
        super(metricPrefix);
        this.lockMap = new HashMap<String, ReadWriteLock>();
    }

    @Override
    protected ReadWriteLock acquireLockImpl(String resourceId) {
        ReadWriteLock lock = this.lockMap.get(resourceId);
        if (lock == null) {
            // false selects non-fair mode, so neither readers nor writers are granted the lock in
            // arrival order.
            lock = new ReentrantReadWriteLock(false);
            this.lockMap.put(resourceId, lock);
        }
        return lock;
    }
}
