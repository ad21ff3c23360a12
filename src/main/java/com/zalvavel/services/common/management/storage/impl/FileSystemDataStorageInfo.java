package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.management.storage.BasicDataStorageInfo;

/**
 * A data storage info with information specific to file system data storage.
 */
public class FileSystemDataStorageInfo extends BasicDataStorageInfo {

    /**
     * Carries only the storage name; no location is part of this info.
     */
    public FileSystemDataStorageInfo(String storageName) {
        super(storageName);
    }

    @Override
    public String toString() {
        // Adds nothing of its own beyond marking the info type.
        return "FileSystemDataStorageInfo{} " + super.toString();
    }
}
