package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.management.storage.DataStorageProvider;
import com.zalvavel.services.common.management.storage.IDataStorage;
import com.zalvavel.services.common.management.storage.IDataStorageInfo;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the file data storage providers: hands every storage it creates the monitoring service
 * and the file system manager that retrieval creates its copies with.
 */
public abstract class AbstractFileDataStorageProvider implements DataStorageProvider<File> {

    @Autowired
    protected IMonitoringService monitoringService;

    @Autowired
    protected IFileSystemManager fileSystemManager;

    @Override
    public IDataStorage<File> createDataStorage(IDataStorageInfo dataStorageInfo) {
        AbstractFileDataStorage dataStorage = createFileDataStorage(dataStorageInfo);
        dataStorage.setMonitoringService(monitoringService);
        dataStorage.setFileSystemManager(fileSystemManager);
        return dataStorage;
    }

    protected abstract AbstractFileDataStorage createFileDataStorage(IDataStorageInfo dataStorageInfo);

    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }

    public void setFileSystemManager(IFileSystemManager fileSystemManager) {
        this.fileSystemManager = fileSystemManager;
    }
}
