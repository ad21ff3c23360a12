/*
 * File system storage whose files live in the user folder; acquireFilePath hands path resolution
 * for every id to FileManagementUtils.acquireUserFolderPath.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.IDataStorageInfo;
import com.zalvavel.services.common.utils.FileManagementUtils;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Storage in the User folder on the file system.
 */
class UserFolderFileSystemDataStorage extends AbstractFileSystemDataStorage {

    private static final Logger logger = LoggerFactory.getLogger(UserFolderFileSystemDataStorage.class);

    private UserFolderFileSystemDataStorage() {
        super(null);
    }

    /**
     * Any IDataStorageInfo works; only its storage name is read.
     */
    public UserFolderFileSystemDataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo);
    }

    /** {@inheritDoc} */
    @Override
    protected Path acquireFilePath(String storageId)
    {
        return FileManagementUtils.acquireUserFolderPath(storageId);
    }

}
