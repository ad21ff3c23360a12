/*
 * Declares fetch, update and clear operations on states stored by key.
 */
package com.zalvavel.services.common.management.state;

import java.util.Set;

public interface IStateManager<K, S> {

  <E extends S> E fetchState(K key, Class<E> clazz);

  void updateState(K key, S state);

  Set<K> fetchAllStateKeys();

  void clearState(K key);

  void clearAllState();
}
