/*
 * Manager whose storages all share one folder path fixed at construction; each created storage
 * gets an info object pairing its own name with that path.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.DataStorageManagementException;
import com.zalvavel.services.common.management.storage.IDataStorage;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of configurable folder file system data storage manager for files.
 */
public class ConfigurableFolderFileSystemDataStorageManager extends FileSystemDataStorageManager {

    private static final Logger logger = LoggerFactory.getLogger(ConfigurableFolderFileSystemDataStorageManager.class);

    private String configurablePath;

    public ConfigurableFolderFileSystemDataStorageManager(String configurablePath) {
        super();
        // The path isn't checked here; it is only passed on to each storage info.
        this.configurablePath = configurablePath;
    }

    /** {@inheritDoc} */
    @Override
    protected IDataStorage<File> createStorage(String storageName) throws DataStorageManagementException
    {
        // Overrides the parent so the provider gets the configurable-folder info type, not the
        // plain file system one.
        return dataStorageProvider.createDataStorage(new ConfigurableFolderFileSystemDataStorageInfo(storageName, configurablePath));
    }
}
