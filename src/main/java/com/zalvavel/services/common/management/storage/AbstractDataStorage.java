/*
 * Forms the template for data storages. Each public operation, under the object's monitor, rejects
 * calls once the storage is deleted and then delegates to an abstract hook such as storeData or
 * deleteStorage. When a hook throws DataStorageManagementException, a failure counter is raised
 * and the exception is rethrown. With Spring Retry active on a proxied bean, an
 * InternalDataStorageManagementException triggers up to 3 attempts spaced 3000 ms apart. For
 * example, a hook that fails all three times raises the counter three times. A successful delete()
 * makes the flag that blocks every later call permanent.
 */
package com.zalvavel.services.common.management.storage;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.management.storage.actuator.monitoring.DataStorageOperationFailureCounterMetric;
import com.zalvavel.services.common.utils.FileManagementUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractDataStorage<D> implements IDataStorage<D> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractDataStorage.class);

    @Autowired
    protected IMonitoringService monitoringService;

    protected String storageName;
    /**
     * Guarded by this object's monitor; it is only read or written inside synchronized methods.
     */
    private boolean deleted = false;

    public AbstractDataStorage(String storageName) {
        this.storageName = storageName;
    }

    @Override
    @Retryable(
            include = InternalDataStorageManagementException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 3000))
    public synchronized String store(D data) throws DataStorageManagementException {
        // The guard skips building the string concatenation when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Storing data " + data + " in data storage " + storageName);
        }
        // Thrown before the try block, so it is not counted as a failure. It is also the base
        // exception type, not the Internal one, so it is never retried.
        if (deleted) {
            throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
        }
        try {
            String storageId = storeData(data);
            if (logger.isTraceEnabled()) {
                logger.trace(
                        "Stored data " + data + " under storage id " + storageId + " in data storage " + storageName);
            }
            return storageId;
        } catch (DataStorageManagementException e) {
            // Only checked storage exceptions, including the Internal subtype, are counted;
            // runtime exceptions from the hook pass uncounted.
            monitoringService.submitCounterIncrementMetric(DataStorageOperationFailureCounterMetric.class);
            throw e;
        }
    }

    protected abstract String storeData(D data) throws DataStorageManagementException;

    @Override
    @Retryable(
            include = InternalDataStorageManagementException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 3000))
    public synchronized D retrieve(String storageId) throws DataStorageManagementException {
        if (logger.isTraceEnabled()) {
            logger.trace("Retrieving data for storage id " + storageId + " from data storage " + storageName);
        }
        // Each retry attempt re-enters the method and checks the flag again, and the lock is not
        // held during the backoff between attempts.
        if (deleted) {
            throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
        }
        try {
            D data = retrieveData(storageId);
            if (logger.isTraceEnabled()) {
                logger.trace("Retrieved data " + data + " for storage id " + storageId + " from data storage " +
                        storageName);
            }
            return data;
        } catch (DataStorageManagementException e) {
            monitoringService.submitCounterIncrementMetric(DataStorageOperationFailureCounterMetric.class);
            throw e;
        }
    }

    protected abstract D retrieveData(String storageId) throws DataStorageManagementException;

    @Override
    @Retryable(
            include = InternalDataStorageManagementException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 3000))
    public synchronized void remove(String storageId) throws DataStorageManagementException {
        if (logger.isTraceEnabled()) {
            logger.trace("Removing data for storage id " + storageId + " from data storage " + storageName);
        }
        if (deleted) {
            throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
        }
        try {
            removeData(storageId);
        } catch (DataStorageManagementException e) {
            monitoringService.submitCounterIncrementMetric(DataStorageOperationFailureCounterMetric.class);
            throw e;
        }
    }

    protected abstract void removeData(String storageId) throws DataStorageManagementException;

    @Override
    @Retryable(
            include = InternalDataStorageManagementException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 3000))
    public synchronized void delete() throws DataStorageManagementException {
        if (logger.isTraceEnabled()) {
            logger.trace("Deleting data storage " + storageName);
        }
        if (deleted) {
            throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
        }
        try {
            deleteStorage();
        } catch (DataStorageManagementException e) {
            monitoringService.submitCounterIncrementMetric(DataStorageOperationFailureCounterMetric.class);
            throw e;
        }
        // Set only after deleteStorage succeeds, so a failed delete leaves the storage usable and
        // delete callable again.
        deleted = true;
    }

    protected abstract void deleteStorage() throws DataStorageManagementException;

    @Override
    public synchronized boolean isDeleted() {
        return deleted;
    }

    @Override
    public String getStorageName() {
        // Not synchronized; it reads a field that is assigned only in the constructor.
        return storageName;
    }

    /**
     * Subclasses take the suffix of a storage id by the same rule FileManagementUtils uses for
     * file extensions.
     */
    protected String extractSuffixFromStorageId(String storageId) {
        return FileManagementUtils.extractFileExtension(storageId);
    }

    public void setMonitoringService(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }
}
