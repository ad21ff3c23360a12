/*
 * Caches one storage per adjusted name and builds one through the abstract createStorage on the
 * first acquire. Removal deletes the storage and then drops its cache entry. Both operations run
 * under the manager's monitor and retry on InternalDataStorageManagementException, as the storages
 * do.
 */
package com.zalvavel.services.common.management.storage;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractDataStorageManager<D> implements IDataStorageManager<D> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractDataStorageManager.class);

    @Autowired
    protected DataStorageProvider<D> dataStorageProvider;

    /**
     * HashMap guarded by the synchronized methods; keys are names after adjustStorageName.
     */
    protected Map<String, IDataStorage<D>> storageMap = new HashMap<>();

    @Override
    @Retryable(
            include = InternalDataStorageManagementException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 3000))
    public synchronized IDataStorage<D> acquireStorage(String storageName) throws DataStorageManagementException {
        if (logger.isTraceEnabled()) {
            logger.trace("Acquiring data storage " + storageName);
        }
        // The adjusted name is used both for the lookup and as the cache key, so names a subclass
        // maps to the same value share one storage.
        storageName = adjustStorageName(storageName);
        IDataStorage<D> dataStorage = storageMap.get(storageName);
        // If createStorage throws, nothing is cached, and the next call, or a retry attempt, tries
        // to create it again.
        if (dataStorage == null) {
            dataStorage = createStorage(storageName);
            if (logger.isTraceEnabled()) {
                logger.trace("Created data storage " + dataStorage + " for storage name " + storageName);
            }
            storageMap.put(storageName, dataStorage);
        }
        if (logger.isTraceEnabled()) {
            logger.trace("Acquired data storage " + dataStorage + " for storage name " + storageName);
        }
        return dataStorage;
    }

    protected abstract IDataStorage<D> createStorage(String storageName) throws DataStorageManagementException;

    @Override
    @Retryable(
            include = InternalDataStorageManagementException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 3000))
    public synchronized void removeStorage(IDataStorage<D> dataStorage) throws DataStorageManagementException {
        String storageName = dataStorage.getStorageName();
        if (logger.isTraceEnabled()) {
            logger.trace("Removing data storage " + storageName);
        }
        // A storage deleted earlier only loses its entry here, without calling delete again, which
        // would throw.
        if (dataStorage.isDeleted()) {
            if (logger.isInfoEnabled()) {
                logger.info("Data storage " + storageName + " was already deleted - Ignoring the remove storage call");
            }
            // The two-argument remove drops the entry only if it still maps to this same storage,
            // leaving any newer storage under that name untouched.
            storageMap.remove(storageName, dataStorage);
            return;
        }
        // Deletion comes first, so if it throws, the cache entry stays and the removal can be
        // attempted again.
        deleteStorage(dataStorage);
        storageMap.remove(storageName);
    }

    protected void deleteStorage(IDataStorage<D> dataStorage) throws DataStorageManagementException {
        dataStorage.delete();
    }

    /**
     * Hook for subclasses to normalize names; the default keeps the name unchanged.
     */
    protected String adjustStorageName(String storageName) {
        return storageName;
    }

    public void setDataStorageProvider(DataStorageProvider<D> dataStorageProvider) {
        this.dataStorageProvider = dataStorageProvider;
    }
}
