/*
 * Hands out one storage per name and deletes storages when they are removed.
 */
package com.zalvavel.services.common.management.storage;

public interface IDataStorageManager<D> {

    IDataStorage<D> acquireStorage(String storageName) throws DataStorageManagementException;

    void removeStorage(IDataStorage<D> dataStorage) throws DataStorageManagementException;
}
