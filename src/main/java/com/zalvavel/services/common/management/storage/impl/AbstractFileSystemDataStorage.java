/*
 * Keeps files on the local file system, with each subclass choosing the folder through
 * acquireFilePath. storeData copies the given file to the path for a new storage id and returns
 * that id. retrieveData and removeData map the id back to a path through the same method, so it
 * must give the same path for an id on every call. Retrieval hands back a fresh copy made through
 * the file system manager, leaving the stored file in place until removeData deletes it.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.filesystem.FileSystemManagementException;
import com.zalvavel.services.common.management.storage.DataStorageManagementException;
import com.zalvavel.services.common.management.storage.IDataStorageInfo;
import com.zalvavel.services.common.utils.FileManagementUtils;
import com.zalvavel.services.common.utils.RandomUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileCopyUtils;

/**
 * Provides the foundation for all file system based data storage.
 */
public abstract class AbstractFileSystemDataStorage extends AbstractFileDataStorage {

    private static final Logger logger = LoggerFactory.getLogger(AbstractFileSystemDataStorage.class);

    public AbstractFileSystemDataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo.getStorageName());
    }

    @Override
    protected String storeData(File data) throws DataStorageManagementException
    {
        // Checked first, so a missing source fails with a clear message instead of a copy error.
        if (!Files.exists(data.toPath())) {
            throw new DataStorageManagementException("Data file " + data + " does not exist");
        }

        try {
            // The id is a random string followed by the source name, so report.pdf gets an id
            // ending in report.pdf; retrieveData derives the copy's suffix from this id.
            String storageId = RandomUtils.nextRandomStringValue() + data.getName();
            Path filePath = acquireFilePath(storageId);
            if (logger.isTraceEnabled()) logger.trace("Acquired file path " + filePath + " for storage id " + storageId);
            File file = FileManagementUtils.createFile(filePath.toFile());
            FileCopyUtils.copy(data, file);
            return storageId;
        } catch (UtilsException | IOException e) {
            throw new DataStorageManagementException("Error storing data file " + data, e);
        }
    }

    @Override
    protected File retrieveData(String storageId) throws DataStorageManagementException
    {
        Path data = acquireFilePath(storageId);

        if (!Files.exists(data)) {
            throw new DataStorageManagementException("Data file does not exist for storage id " + storageId);
        }

        try {
            String fileSuffix = extractSuffixFromStorageId(storageId);
            // The copy is a new randomly named file, so callers may change or delete it without
            // touching the stored one.
            File file = fileSystemManager.createFile(FileManagementUtils.generateRandomFileName(fileSuffix));
            FileCopyUtils.copy(data.toFile(), file);
            return file;
        } catch (FileSystemManagementException | IOException e) {
            throw new DataStorageManagementException("Error retrieving data file for storage id " + storageId, e);
        }
    }

    @Override
    protected void removeData(String storageId) throws DataStorageManagementException
    {
        Path data = acquireFilePath(storageId);

        // A missing file is an error, not ignored, so removing the same id twice fails the second
        // time.
        if (!Files.exists(data)) {
            throw new DataStorageManagementException("Data file does not exist for storage id " + storageId);
        }

        try {
            FileManagementUtils.removeFile(data.toFile());
        } catch (UtilsException e) {
            throw new DataStorageManagementException("Error removing data file " + data + " for storage id " + storageId, e);
        }
    }

    /**
     * Files stored here stay on disk when the storage is deleted; only removeData deletes them.
     */
    @Override
    protected void deleteStorage() throws DataStorageManagementException
    {
        // Do nothing here
    }

    /**
     * All three data operations rely on this returning the same path for the same id.
     */
    protected abstract Path acquireFilePath(String storageId);
}
