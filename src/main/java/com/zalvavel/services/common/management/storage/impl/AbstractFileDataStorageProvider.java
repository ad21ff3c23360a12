/*
 * Template for file storage providers: createDataStorage asks the subclass for a bare storage,
 * sets the monitoring service and the file system manager on it, and, when a bean factory is
 * present, passes it through initializeBean. Both services are set before post-processing runs.
 * Subclasses only build the storage from its info, and should return a new instance on each call
 * because the provider then sets state on it.
 */
package com.zalvavel.services.common.management.storage.impl;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.management.storage.DataStorageProvider;
import com.zalvavel.services.common.management.storage.IDataStorage;
import com.zalvavel.services.common.management.storage.IDataStorageInfo;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Base of the file data storage providers: hands every storage it creates the monitoring service
 * and the file system manager that retrieval creates its copies with. In a Spring context each
 * storage also goes through the context's bean post-processing, so that its Retryable methods are
 * proxied as the managers' are.
 */
public abstract class AbstractFileDataStorageProvider implements DataStorageProvider<File> {

    @Autowired
    protected IMonitoringService monitoringService;

    @Autowired
    protected IFileSystemManager fileSystemManager;

    /**
     * Optional, so the provider also works when it is built by hand; while this is null, storages
     * come back unprocessed.
     */
    @Autowired(required = false)
    private AutowireCapableBeanFactory beanFactory;

    @Override
    @SuppressWarnings("unchecked")
    public IDataStorage<File> createDataStorage(IDataStorageInfo dataStorageInfo) {
        AbstractFileDataStorage dataStorage = createFileDataStorage(dataStorageInfo);
        dataStorage.setMonitoringService(monitoringService);
        dataStorage.setFileSystemManager(fileSystemManager);
        // The returned object may be a proxy rather than the storage itself; the bean name is the
        // storage's class name, so every storage of one class shares it.
        return beanFactory == null ? dataStorage : (IDataStorage<File>) beanFactory.initializeBean(dataStorage, dataStorage.getClass().getName());
    }

    protected abstract AbstractFileDataStorage createFileDataStorage(IDataStorageInfo dataStorageInfo);

    /**
     * These setters serve construction outside Spring; a change affects only storages created
     * afterwards.
     */
    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }

    public void setFileSystemManager(IFileSystemManager fileSystemManager) {
        this.fileSystemManager = fileSystemManager;
    }
}
