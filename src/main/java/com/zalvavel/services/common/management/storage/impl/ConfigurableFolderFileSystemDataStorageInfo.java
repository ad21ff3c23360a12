package com.zalvavel.services.common.management.storage.impl;

/**
 * A data storage info with information specific to the configurable folder file system data storage.
 */
public class ConfigurableFolderFileSystemDataStorageInfo extends FileSystemDataStorageInfo {

    /**
     * Folder under which every stored file of this storage is placed.
     */
    private String configurablePath;

    /**
     * The path is stored as given, with no check that it exists.
     */
    public ConfigurableFolderFileSystemDataStorageInfo(String storageName, String configurablePath) {
        super(storageName);
        this.configurablePath = configurablePath;
    }

    public String getConfigurablePath() { return configurablePath; }

    @Override
    public String toString() {
        return "ConfigurableFolderFileSystemDataStorageInfo{" +
                "configurablePath='" + configurablePath + '\'' +
                "} " + super.toString();
    }
}
