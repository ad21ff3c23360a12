/*
 * Plugs ConfigurableFolderFileSystemDataStorage into the file storage provider template, building
 * one for each storage info.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.IDataStorageInfo;

/**
 * Creates storages in the folder their ConfigurableFolderFileSystemDataStorageInfo names.
 */
public class ConfigurableFolderFileSystemDataStorageProvider extends AbstractFileDataStorageProvider {

    @Override
    protected AbstractFileDataStorage createFileDataStorage(IDataStorageInfo dataStorageInfo) {
        return new ConfigurableFolderFileSystemDataStorage(dataStorageInfo);
    }
}
