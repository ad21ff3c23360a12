/*
 * File system storage whose files live in the temporary folder; acquireFilePath hands path
 * resolution for every id to FileManagementUtils.acquireTemporaryFolderPath.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.IDataStorageInfo;
import com.zalvavel.services.common.utils.FileManagementUtils;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Storage in the Temporary folder on the file system.
 */
class TemporaryFolderFileSystemDataStorage extends AbstractFileSystemDataStorage {

    private static final Logger logger = LoggerFactory.getLogger(TemporaryFolderFileSystemDataStorage.class);

    private TemporaryFolderFileSystemDataStorage() {
        super(null);
    }

    /**
     * Needs no setting beyond the storage name held by the info.
     */
    public TemporaryFolderFileSystemDataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo);
    }

    /** {@inheritDoc} */
    @Override
    protected Path acquireFilePath(String storageId)
    {
        return FileManagementUtils.acquireTemporaryFolderPath(storageId);
    }

}
