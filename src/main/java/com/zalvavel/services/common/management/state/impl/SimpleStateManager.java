/*
 * Holds states in a plain in-process map, with no locking and no failure wrapping. The map comes
 * from createMapImpl, and subclasses can override it to choose a different Map type.
 */
package com.zalvavel.services.common.management.state.impl;

import com.zalvavel.services.common.management.state.AbstractStateManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleStateManager<K, S> extends AbstractStateManager<K, S> {

    private static final Logger logger = LoggerFactory.getLogger(SimpleStateManager.class);

    /**
     * The initializer calls an overridable method during construction, before subclass fields are
     * set, so an override must not read its own class's fields.
     */
    private Map<K, S> stateMap = createMapImpl();

    @Override
    protected <E extends S> S fetchStateImpl(K key, Class<E> clazz) {
        return stateMap.get(key);
    }

    @Override
    protected Set<K> fetchAllStateKeysImpl() {
        // Returns the live key view, so later updates show through, and removing from the set
        // removes map entries.
        return stateMap.keySet();
    }

    @Override
    protected void updateStateImpl(K key, S state) {
        stateMap.put(key, state);
    }

    @Override
    protected void clearStateImpl(K key) {
        stateMap.remove(key);
    }

    @Override
    protected void clearAllStateImpl() {
        stateMap.clear();
    }

    /**
     * Defaults to HashMap, which allows null keys and values and is not thread-safe.
     */
    protected Map<K, S> createMapImpl() {
        return new HashMap<>();
    }
}
