/*
 * Base for storages whose stored and returned data is a java.io.File; it forwards the storage name
 * to AbstractDataStorage and holds the file system manager that subclasses use to create local
 * files.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.management.storage.AbstractDataStorage;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Provides the foundation for all file based data storage.
 */
public abstract class AbstractFileDataStorage extends AbstractDataStorage<File> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractFileDataStorage.class);

    @Autowired
    protected IFileSystemManager fileSystemManager;

    public AbstractFileDataStorage(String storageName) {
        super(storageName);
    }

    /**
     * The setter supplies the manager outside Spring injection; the file system and S3 subclasses
     * call createFile on it in retrieveData, so it must be set before any retrieval.
     */
    public void setFileSystemManager(IFileSystemManager fileSystemManager) {
        this.fileSystemManager = fileSystemManager;
    }
}
