/*
 * Runs each file-backed storage manager and provider combination through one shared lifecycle:
 * store a file, retrieve a copy, remove it, check that repeated operations fail, then remove and
 * reacquire the storage. Every provider is wired to one temporary file system manager under a
 * randomly named root. That manager is terminated after each test, and JUnit builds a new test
 * instance, and so a new manager, per test.
 */
package com.zalvavel.services.common.management.storage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.actuator.monitoring.impl.LoggerMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.MetricFactory;
import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.management.filesystem.impl.TemporaryFileSystemManager;
import com.zalvavel.services.common.management.storage.impl.AbstractFileDataStorageProvider;
import com.zalvavel.services.common.management.storage.impl.ConfigurableFolderFileSystemDataStorageManager;
import com.zalvavel.services.common.management.storage.impl.ConfigurableFolderFileSystemDataStorageProvider;
import com.zalvavel.services.common.management.storage.impl.FileSystemDataStorageManager;
import com.zalvavel.services.common.management.storage.impl.TemporaryFolderFileSystemDataStorageProvider;
import com.zalvavel.services.common.management.storage.impl.UserFolderFileSystemDataStorageProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;

public class FileDataStorageTest {

    /**
     * The random UUID suffix keeps the roots of separate runs from colliding.
     */
    private final IFileSystemManager fileSystemManager = new TemporaryFileSystemManager("storage-test-" + UUID.randomUUID(), true);

    @After
    public void tearDown() {
        fileSystemManager.terminate();
    }

    /**
     * Each provider gets its own logger monitoring service with a metric factory, plus the shared
     * file system manager that later assertions check retrieved copies against.
     */
    private <P extends AbstractFileDataStorageProvider> P wire(P provider) {
        LoggerMonitoringService monitoringService = new LoggerMonitoringService();
        monitoringService.setMetricFactory(new MetricFactory());
        provider.setMonitoringService(monitoringService);
        provider.setFileSystemManager(fileSystemManager);
        return provider;
    }

    @Test
    public void temporaryAndUserFolderStoragesStoreRetrieveAndRemove() throws Exception {
        // Both providers go through the identical helper, each with its own new manager.
        for (AbstractFileDataStorageProvider provider : new AbstractFileDataStorageProvider[]{
                wire(new TemporaryFolderFileSystemDataStorageProvider()), wire(new UserFolderFileSystemDataStorageProvider())}) {
            FileSystemDataStorageManager manager = new FileSystemDataStorageManager();
            manager.setDataStorageProvider(provider);
            storeRetrieveRemoveAndDelete(manager);
        }
    }

    @Test
    public void configurableFolderStorageKeepsItsFilesInItsFolder() throws Exception {
        // The configured folder lives inside the temporary root, and the manager is built from its
        // path.
        File folder = fileSystemManager.createDirectory("configured").toFile();
        ConfigurableFolderFileSystemDataStorageManager manager = new ConfigurableFolderFileSystemDataStorageManager(folder.getPath());
        manager.setDataStorageProvider(wire(new ConfigurableFolderFileSystemDataStorageProvider()));
        IDataStorage<File> storage = manager.acquireStorage("configured");
        String storageId = storage.store(input());
        // The returned storage id is the name of the stored file inside the configured folder.
        assertThat(new File(folder, storageId)).exists();
        storeRetrieveRemoveAndDelete(manager);
    }

    private File input() throws Exception {
        // The random name carries a .zip suffix, so the test can check that retrieval keeps the
        // extension.
        File input = fileSystemManager.createFile(UUID.randomUUID() + ".zip");
        Files.write(input.toPath(), "payload".getBytes(StandardCharsets.UTF_8));
        return input;
    }

    private void storeRetrieveRemoveAndDelete(IDataStorageManager<File> manager) throws Exception {
        IDataStorage<File> storage = manager.acquireStorage("files");
        File input = input();
        String storageId = storage.store(input);
        // The original is deleted straight after storing, so retrieve must produce its content
        // from the stored data alone.
        fileSystemManager.deleteFile(input);

        File copy = storage.retrieve(storageId);
        // Retrieved copies are placed under the file system manager's root and keep the .zip
        // suffix and the payload bytes.
        assertThat(copy.toPath()).startsWith(fileSystemManager.acquireRootDirectory());
        assertThat(copy.getName()).endsWith(".zip");
        assertThat(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8)).isEqualTo("payload");

        storage.remove(storageId);
        // After removal, retrieving or removing the same id throws, and storing the input, already
        // deleted from disk, fails as well.
        assertThatThrownBy(() -> storage.retrieve(storageId)).isInstanceOf(DataStorageManagementException.class);
        assertThatThrownBy(() -> storage.remove(storageId)).isInstanceOf(DataStorageManagementException.class);
        assertThatThrownBy(() -> storage.store(input)).isInstanceOf(DataStorageManagementException.class);

        // Removing the storage marks it deleted, so even a fresh input is refused with the
        // "already marked as deleted" message.
        manager.removeStorage(storage);
        assertThatThrownBy(() -> storage.store(input())).isInstanceOf(DataStorageManagementException.class)
                .hasMessageContaining("already marked as deleted");
        // A second removal of the same storage does not throw.
        manager.removeStorage(storage);
        // After removal, acquiring the same name yields a new storage instance.
        IDataStorage<File> again = manager.acquireStorage("files");
        assertThat(again).isNotSameAs(storage);
        // A storage deleted directly and then removed is likewise replaced by a new instance on
        // the next acquire.
        again.delete();
        manager.removeStorage(again);
        assertThat(manager.acquireStorage("files")).isNotSameAs(again);
    }
}
