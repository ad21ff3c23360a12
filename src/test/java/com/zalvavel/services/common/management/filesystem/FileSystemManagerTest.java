/*
 * Tests file-system managers that confine all their work to one root directory:
 * TemporaryFileSystemManager roots under java.io.tmpdir and UserFileSystemManager under user.home.
 * Each test builds a manager with a random root name, creates and deletes entries through it, and
 * checks that paths escaping the root, or naming the root itself, are refused with distinct
 * exceptions. Each ends with terminate(), which removes the root when the second constructor
 * argument is true and keeps it when false. The last test drives FileSystemCleanUpScheduledTask on
 * an executor to show that it removes only expired files and leaves their directories.
 */
package com.zalvavel.services.common.management.filesystem;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.management.filesystem.impl.TemporaryFileSystemManager;
import com.zalvavel.services.common.management.filesystem.impl.UserFileSystemManager;
import com.zalvavel.services.common.management.filesystem.scheduler.task.FileSystemCleanUpScheduledTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class FileSystemManagerTest {

    private static String rootName() {
        // A UUID suffix gives every manager a fresh root, so runs never see each other's leftovers
        // and sibling names never collide.
        return "fsm-test-" + UUID.randomUUID();
    }

    @Test
    public void temporaryManagerCreatesDefinesAndDeletesUnderItsRoot() throws Exception {
        IFileSystemManager manager = new TemporaryFileSystemManager(rootName(), true);
        Path root = manager.acquireRootDirectory();
        assertThat(root.getParent()).isEqualTo(Paths.get(System.getProperty("java.io.tmpdir")));

        Path directory = manager.createDirectory("dir");
        // Creating an existing directory again returns the same path instead of failing, unlike
        // createFile on an existing file further down.
        assertThat(manager.createDirectory("dir")).isEqualTo(directory);
        File file = manager.createFile(directory, "a.txt");
        assertThat(file).exists().hasParent(directory.toFile());
        // defineFile only resolves a path under the root; nothing is created on disk.
        File defined = manager.defineFile("b.txt");
        assertThat(defined).doesNotExist();

        assertThatThrownBy(() -> manager.createFile(directory, "a.txt")).isInstanceOf(FileAlreadyExistFileSystemManagementException.class);
        assertThatThrownBy(() -> manager.createFile(root.getParent(), "c.txt")).isInstanceOf(PathNotUnderRootDirectoryFileSystemManagementException.class);
        // The root cannot be deleted through deleteDirectory; it is removed by terminate()
        // instead.
        assertThatThrownBy(() -> manager.deleteDirectory(root)).isInstanceOf(PathIsRootDirectoryFileSystemManagementException.class);
        // deleteFile refuses a directory even when it lies under the root.
        assertThatThrownBy(() -> manager.deleteFile(directory.toFile())).isInstanceOf(PathNotFileFileSystemManagementException.class);

        manager.deleteFile(file);
        assertThat(file).doesNotExist();
        manager.deleteDirectory(directory);
        assertThat(directory.toFile()).doesNotExist();

        manager.terminate();
        assertThat(root.toFile()).doesNotExist();
    }

    @Test
    public void namesAndPathsThatClimbOutOfTheRootAreRefused() throws Exception {
        IFileSystemManager manager = new TemporaryFileSystemManager(rootName(), true);
        Path root = manager.acquireRootDirectory();
        // A real directory next to the root gives the escape attempts a target that exists, so a
        // refusal cannot be explained by a missing path.
        Path sibling = Files.createDirectory(root.resolveSibling(rootName()));
        Path directory = manager.createDirectory("dir");
        try {
            // root/../sibling normalises to the sibling, which lies outside the root, so it is
            // refused even though the path starts at the root.
            assertThatThrownBy(() -> manager.deleteDirectory(root.resolve("../" + sibling.getFileName()))).isInstanceOf(PathNotUnderRootDirectoryFileSystemManagementException.class);
            // dir/.. normalises to the root itself, so it trips the root-deletion rule rather than
            // the outside-root one.
            assertThatThrownBy(() -> manager.deleteDirectory(directory.resolve(".."))).isInstanceOf(PathIsRootDirectoryFileSystemManagementException.class);
            assertThatThrownBy(() -> manager.createDirectory("../" + rootName())).isInstanceOf(PathNotUnderRootDirectoryFileSystemManagementException.class);
            // Two levels up from root/dir lands beside the root, so a file name alone is enough to
            // escape, and it is refused.
            assertThatThrownBy(() -> manager.createFile(directory, "../../escaped.txt")).isInstanceOf(PathNotUnderRootDirectoryFileSystemManagementException.class);
            assertThatThrownBy(() -> manager.defineFile("../escaped.txt")).isInstanceOf(PathNotUnderRootDirectoryFileSystemManagementException.class);
            assertThat(sibling.toFile()).exists();
            assertThat(directory.toFile()).exists();
            assertThat(root.resolveSibling("escaped.txt").toFile()).doesNotExist();
        } finally {
            // The sibling was created outside the manager, so it is removed here by hand instead
            // of being left to terminate().
            Files.deleteIfExists(sibling);
            manager.terminate();
        }
    }

    @Test
    public void userManagerKeepsItsRootWhenNotReaping() throws Exception {
        IFileSystemManager manager = new UserFileSystemManager(rootName(), false);
        Path root = manager.acquireRootDirectory();
        assertThat(root.getParent()).isEqualTo(Paths.get(System.getProperty("user.home")));
        manager.createFile("kept.txt");

        manager.terminate();
        assertThat(root.resolve("kept.txt").toFile()).exists();
        // A second manager on the same root name, with reaping enabled, is used only to remove the
        // root the first one kept, including its file.
        new UserFileSystemManager(root.getFileName().toString(), true).terminate();
        assertThat(root.toFile()).doesNotExist();
    }

    @Test
    public void cleanUpTaskDeletesOnlyFilesOlderThanItsThreshold() throws Exception {
        IFileSystemManager manager = new TemporaryFileSystemManager(rootName(), true);
        File old = manager.createFile(manager.createDirectory("nested"), "old.txt");
        // Backdating by two hours puts this file past the one-hour threshold set below, while
        // fresh.txt keeps its current time and stays under it.
        assertThat(old.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2))).isTrue();
        File fresh = manager.createFile("fresh.txt");

        // Constructed with TimeUnit.MILLISECONDS and two small values so that, once scheduled, the
        // task runs within the polling window below.
        FileSystemCleanUpScheduledTask task = new FileSystemCleanUpScheduledTask(TimeUnit.MILLISECONDS, 10L, 50L);
        task.setFileSystemManager(manager);
        task.setFileExpirationThreshold(1L);
        task.setFileExpirationTimeUnit(TimeUnit.HOURS);
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try {
            task.schedule(executor);
            // Polls at most 100 times, 20 ms apart, for about 2 s in total, and stops as soon as
            // the old file is gone rather than waiting a fixed time.
            for (int i = 0; i < 100 && old.exists(); i++) {
                Thread.sleep(20);
            }
        } finally {
            // Stopping the executor before the assertions keeps the repeating task from touching
            // the files while the manager terminates.
            executor.shutdownNow();
        }
        assertThat(old).doesNotExist();
        assertThat(fresh).exists();
        // The now-empty nested directory survives, so the task deletes expired files but not the
        // directories that held them.
        assertThat(Files.isDirectory(old.getParentFile().toPath())).isTrue();
        manager.terminate();
    }
}
