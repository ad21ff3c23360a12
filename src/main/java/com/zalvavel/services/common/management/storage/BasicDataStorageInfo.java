/*
 * Carries only a storage name, as the simplest description from which a DataStorageProvider can
 * build a storage.
 */
package com.zalvavel.services.common.management.storage;

public class BasicDataStorageInfo implements IDataStorageInfo {

    private String storageName;

    public BasicDataStorageInfo(String storageName) {
        this.storageName = storageName;
    }

    @Override
    public String getStorageName() {
        return storageName;
    }

    @Override
    public String toString() {
        // Includes the name so that log lines printing this info show which storage is meant.
        return "BasicDataStorageInfo{" +
                "storageName='" + storageName + '\'' +
                '}';
    }
}
