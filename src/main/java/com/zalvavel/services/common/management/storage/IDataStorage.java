/*
 * Contract for a named store that saves data under a returned id. The data can be read back or
 * removed by that id, and the whole storage can be deleted once.
 */
package com.zalvavel.services.common.management.storage;

public interface IDataStorage<D> {

    String getStorageName();

    String store(D data) throws DataStorageManagementException;

    D retrieve(String storageId) throws DataStorageManagementException;

    void remove(String storageId) throws DataStorageManagementException;

    void delete() throws DataStorageManagementException;

    boolean isDeleted();
}
