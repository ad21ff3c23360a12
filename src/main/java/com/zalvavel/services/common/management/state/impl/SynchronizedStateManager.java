/*
 * Wraps any IStateManager so that each call is serialized on this wrapper's monitor. Callers that
 * reach the wrapped manager directly bypass this lock.
 */
package com.zalvavel.services.common.management.state.impl;

import com.zalvavel.services.common.management.state.IStateManager;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every call takes this wrapper's lock, so reads never overlap a mutation made through it.
 */
public class SynchronizedStateManager<K, S> implements IStateManager<K, S> {

    private static final Logger logger = LoggerFactory.getLogger(SynchronizedStateManager.class);

    /**
     * The lock covers only calls made through this wrapper, not ones made on this delegate
     * elsewhere.
     */
    private IStateManager<K, S> stateManager;

    public SynchronizedStateManager(IStateManager<K, S> stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public synchronized <E extends S> E fetchState(K key, Class<E> clazz) {
        return stateManager.fetchState(key, clazz);
    }

    @Override
    public synchronized Set<K> fetchAllStateKeys() {
        // The lock is released on return, so if the delegate hands back a live view, as
        // SimpleStateManager does, iterating it is not guarded.
        return stateManager.fetchAllStateKeys();
    }

    @Override
    public synchronized void updateState(K key, S state) {
        stateManager.updateState(key, state);
    }

    @Override
    public synchronized void clearState(K key) {
        stateManager.clearState(key);
    }

    @Override
    public synchronized void clearAllState() {
        stateManager.clearAllState();
    }
}
