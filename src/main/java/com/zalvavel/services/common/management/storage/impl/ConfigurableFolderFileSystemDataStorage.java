/*
 * Keeps files under a folder chosen at configuration time; the path comes from
 * ConfigurableFolderFileSystemDataStorageInfo, and each storage id resolves to a file directly
 * inside it.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.IDataStorageInfo;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Storage in a configurable path on the file system.
 */
class ConfigurableFolderFileSystemDataStorage extends AbstractFileSystemDataStorage {

    private static final Logger logger = LoggerFactory.getLogger(ConfigurableFolderFileSystemDataStorage.class);


    private String configurablePath;

    private ConfigurableFolderFileSystemDataStorage() {
        super(null);
    }

    public ConfigurableFolderFileSystemDataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo);
        // Requires that info type; any other fails this cast.
        ConfigurableFolderFileSystemDataStorageInfo configurableFolderFileSystemDataStorageInfo = (ConfigurableFolderFileSystemDataStorageInfo) dataStorageInfo;
        this.configurablePath = configurableFolderFileSystemDataStorageInfo.getConfigurablePath();
    }

    /** {@inheritDoc} */
    @Override
    protected Path acquireFilePath(String storageId)
    {
        // For the path /data/store and the id abcreport.pdf this gives /data/store/abcreport.pdf.
        return Paths.get(configurablePath, storageId);
    }
}
