/*
 * Builds a data storage from an info object such as BasicDataStorageInfo.
 */
package com.zalvavel.services.common.management.storage;

public interface DataStorageProvider<D> {

    IDataStorage<D> createDataStorage(IDataStorageInfo dataStorageInfo);
}
