/*
 * Creates file system storages by passing a FileSystemDataStorageInfo, which carries only the
 * storage name, to the inherited dataStorageProvider; the provider decides which concrete storage
 * results.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.AbstractDataStorageManager;
import com.zalvavel.services.common.management.storage.DataStorageManagementException;
import com.zalvavel.services.common.management.storage.IDataStorage;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of file system data storage manager for files.
 */
public class FileSystemDataStorageManager extends AbstractDataStorageManager<File> {

    private static final Logger logger = LoggerFactory.getLogger(FileSystemDataStorageManager.class);

    /** {@inheritDoc} */
    @Override
    protected IDataStorage<File> createStorage(String storageName) throws DataStorageManagementException
    {
        // Subclasses override this to pass an info object that carries extra settings.
        return dataStorageProvider.createDataStorage(new FileSystemDataStorageInfo(storageName));
    }
}
