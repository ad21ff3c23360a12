/*
 * Confines file and directory work to one root directory, which the constructor creates, or
 * reuses, under the base directory returned by the subclass's getFileSystem. Every public create,
 * define and delete call first runs the protected assert helpers, which throw a
 * FileSystemManagementException subtype before any change is made, then delegates the actual
 * creation or removal to FileManagementUtils and wraps its UtilsException. The root path is the
 * state that all checks share: checked paths are normalised and must lie under it. A shutdown hook
 * registered at construction removes the root when the JVM exits if reapOnExit is true; terminate
 * detaches that hook and reaps at once.
 */
package com.zalvavel.services.common.management.filesystem;

import com.zalvavel.services.common.utils.FileManagementUtils;
import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseFileSystemManager implements IFileSystemManager {

	private final static Logger logger = LoggerFactory.getLogger(BaseFileSystemManager.class);

	/**
	 * One hook thread per manager; the constructor registers this same instance and terminate
	 * removes it, so both calls must use this field.
	 */
	private final Thread reapCreatedFilesThread = new ReapCreatedFilesThread();

	/**
	 * Read only at reap time; false makes both the shutdown hook and terminate leave the root on
	 * disk.
	 */
	private boolean reapOnExit = true;

	/**
	 * Set once by the constructor; every under-root and not-root check compares against it after
	 * normalising.
	 */
	protected Path rootDirectory;

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public BaseFileSystemManager(String rootDirectoryName, boolean reapOnExit) throws FileSystemManagementException {
		super();

		// Stored before the root is created, so the flag is in place before the hook that reads it
		// is registered.
		this.reapOnExit = reapOnExit;

		// Calls the subclass's getFileSystem while this constructor runs, before subclass field
		// initialisers and constructor bodies have run, so getFileSystem must not depend on them.
		rootDirectory = createRootDirectory(rootDirectoryName);

		// Registered only after the root exists; if root creation throws, no hook is added and
		// nothing is reaped.
		Runtime.getRuntime().addShutdownHook(reapCreatedFilesThread);
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see com.zalvavel.services.common.management.filesystem.IFileSystemManager#acquireRootDirectory()
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public Path acquireRootDirectory() {
		return rootDirectory;
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#createDirectory(java.lang.String)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public Path createDirectory(String directoryName) throws FileSystemManagementException {
		// Resolves against the root, so this one-argument form always creates directly under it.
		return createDirectory(rootDirectory, directoryName);
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#createDirectory(java.nio.file.Path,
	// }} java.lang.String)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public Path createDirectory(Path parentDirectory, String directoryName) throws FileSystemManagementException {
		// Checks run in this order, so the first rule that fails picks the exception: outside the
		// root, then missing, then not a directory.
		assertPathUnderRootDirectory(parentDirectory);
		assertPathExist(parentDirectory);
		assertPathIsDirectory(parentDirectory);

		if (logger.isDebugEnabled()) {
			logger.debug("Creating directory " + directoryName + " under " + parentDirectory);
		}

		// The name is not checked on its own, so the joined path is checked again: with root
		// /tmp/work, the name ../other resolves to /tmp/other and is rejected.
		File newDirectory = new File(parentDirectory.toFile(), directoryName);
		assertPathUnderRootDirectory(newDirectory.toPath());

		// An existing directory with that name is returned as it is, unlike createFile, which
		// rejects any existing target.
		return createDirectory(directoryName, parentDirectory, newDirectory);
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#deleteDirectory(java.nio.file.Path)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void deleteDirectory(Path directory) throws FileSystemManagementException {
		assertPathUnderRootDirectory(directory);
		// The root can only be removed by reaping, never through this method.
		assertPathNotRootDirectory(directory);
		assertPathExist(directory);
		assertPathIsDirectory(directory);

		if (logger.isDebugEnabled()) {
			logger.debug("Deleting directory " + directory);
		}

		try {
			// Removal is delegated to the utility class, and its failure is rewrapped with the
			// directory in the message.
			FileManagementUtils.removeFolderWithWalk(directory);
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Failed to delete the directory " + directory, e);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#deleteDirectoryQuietly(java.nio.file.Path)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void deleteDirectoryQuietly(Path directory) {
		// Rule violations and removal failures are logged as warnings instead of thrown; other
		// runtime exceptions, such as those caused by a null path, still propagate.
		try {
			deleteDirectory(directory);
		} catch (FileSystemManagementException e) {
			logger.warn("Caught exception during directory delete", e);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#createFile(java.lang.String)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public File createFile(String fileName) throws FileSystemManagementException {
		// Targets the root directly; the name may still contain separators, which the two-argument
		// form checks.
		return createFile(rootDirectory, fileName);
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#createFile(java.nio.file.Path,
	// }} java.lang.String)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public File createFile(Path parentDirectory, String fileName) throws FileSystemManagementException {
		assertPathUnderRootDirectory(parentDirectory);
		assertPathExist(parentDirectory);
		assertPathIsDirectory(parentDirectory);

		if (logger.isDebugEnabled()) {
			logger.debug("Creating file " + fileName + " under " + parentDirectory);
		}

		File definedFile = new File(parentDirectory.toFile(), fileName);
		// Same escape check as in createDirectory: the joined path must still normalise to a place
		// under the root.
		assertPathUnderRootDirectory(definedFile.toPath());

		// Any existing entry is refused, whether it is a file or a directory.
		if (definedFile.exists()) {
			throw new FileAlreadyExistFileSystemManagementException("File with name " + fileName + " already exist under " + parentDirectory);
		}

		try {
			// Creation happens only after every check has passed.
			File createdFile = FileManagementUtils.createFile(definedFile);

			if (logger.isTraceEnabled()) {
				logger.trace("Created file " + createdFile);
			}

			return createdFile;
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Error creating the file " + fileName + " under " + parentDirectory, e);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#defineFile(java.lang.String)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public File defineFile(String fileName) throws FileSystemManagementException {
		return defineFile(rootDirectory, fileName);
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#defineFile(java.nio.file.Path,
	// }} java.lang.String)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public File defineFile(Path parentDirectory, String fileName) throws FileSystemManagementException {
		// Applies the same checks as createFile but creates nothing: the caller gets a File for a
		// name that did not exist at check time and must create it itself.
		assertPathUnderRootDirectory(parentDirectory);
		assertPathExist(parentDirectory);
		assertPathIsDirectory(parentDirectory);

		if (logger.isDebugEnabled()) {
			logger.debug("Defining file " + fileName + " under " + parentDirectory);
		}

		File definedFile = new File(parentDirectory.toFile(), fileName);
		assertPathUnderRootDirectory(definedFile.toPath());

		if (definedFile.exists()) {
			throw new FileAlreadyExistFileSystemManagementException("File with name " + fileName + " already exist under " + parentDirectory);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Defined file " + definedFile);
		}

		return definedFile;
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#deleteFile(java.io.File)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void deleteFile(File file) throws FileSystemManagementException {
		// A null file throws NullPointerException here, before any check runs.
		Path filePath = file.toPath();

		assertPathUnderRootDirectory(filePath);
		assertPathExist(filePath);
		// Directories are refused here; they go through deleteDirectory, which also protects the
		// root.
		assertPathIsFile(filePath);

		if (logger.isDebugEnabled()) {
			logger.debug("Deleting file " + file);
		}

		try {
			FileManagementUtils.removeFile(filePath.toFile());
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Failed to delete the file " + filePath, e);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#deleteFileQuietly(java.io.File)
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void deleteFileQuietly(File file) {
		// Like deleteDirectoryQuietly, this logs rule violations and delete failures as warnings
		// instead of throwing.
		try {
			deleteFile(file);
		} catch (FileSystemManagementException e) {
			logger.warn("Caught exception during file delete", e);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} @see
	// }} com.zalvavel.services.common.management.filesystem.IFileSystemManager#terminate()
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void terminate() {
		// The hook is removed first so reaping does not run a second time at JVM exit; Runtime
		// throws IllegalStateException if shutdown has already begun, and a second call finds no
		// hook to remove and reaps again.
		Runtime.getRuntime().removeShutdownHook(reapCreatedFilesThread);

		// Honours reapOnExit, so with the flag false terminate only detaches the hook.
		reapCreatedFiles();
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} getFileSystem
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected abstract File getFileSystem();

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} shouldReapOnExit
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected boolean shouldReapOnExit() {
		// Overridable, so a subclass can decide at reap time whether to remove the root.
		return reapOnExit;
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} createRootDirectory
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected Path createRootDirectory(String directoryName) throws FileSystemManagementException {
		// The base directory that holds the root; it must already exist as a directory.
		File fileSystem = getFileSystem();
		Path fileSystemPath = fileSystem.toPath();

		// Files.isDirectory is false for a missing path, so a missing base is reported as not a
		// directory before the existence check runs.
		assertPathIsDirectory(fileSystemPath);
		assertPathExist(fileSystemPath);

		if (logger.isDebugEnabled()) {
			logger.debug("Creating root directory " + directoryName + " under file system " + fileSystem);
		}

		// No under-root check is possible here, because rootDirectory is still null until this
		// method returns.
		File newDirectory = new File(fileSystem, directoryName);

		// An existing directory of that name is reused, so managers created with the same name
		// share the same root.
		return createDirectory(directoryName, fileSystemPath, newDirectory);
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} createDirectory
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected Path createDirectory(String directoryName, Path parentDirectory, File directory) {
		// Shared by createRootDirectory and createDirectory; callers have already run any path
		// checks they need.
		if (directory.exists()) {
			if (!directory.isDirectory()) {
				// A name held by a regular file or another non-directory cannot be reused as a
				// directory.
				throw new FileAlreadyExistFileSystemManagementException("File with name " + directoryName + " already exist under " + parentDirectory);
			}

			return directory.toPath();
		}

		try {
			// Returns whatever path the utility reports for the new folder.
			return FileManagementUtils.createFolder(directory.toPath());
		} catch (UtilsException e) {
			throw new FileSystemManagementException("Error creating the directory " + directoryName + " under " + parentDirectory, e);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} assertPathNotRootDirectory
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected void assertPathNotRootDirectory(Path path) {
		// Compares the normalised paths, so the root written with parent segments is recognised.
		boolean equals = path.normalize().equals(rootDirectory.normalize());

		// Only deleteDirectory uses this check, so creating entries directly inside the root stays
		// allowed.
		if (equals) {
			throw new PathIsRootDirectoryFileSystemManagementException("Path " + path + " is root directory " + rootDirectory);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} assertPathExist
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected void assertPathExist(Path path) throws FileSystemManagementException {
		boolean exists = Files.exists(path);

		if (!exists) {
			throw new PathNotExistFileSystemManagementException("Path " + path + " does not exist");
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} assertPathUnderRootDirectory
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected void assertPathUnderRootDirectory(Path path) throws FileSystemManagementException {
		// Compares whole name elements after normalising, so parent segments cannot climb out. For
		// example, /data/rootX is not under /data/root, and a relative path does not match an
		// absolute root.
		boolean startsWith = path.normalize().startsWith(rootDirectory.normalize());

		// The test works on names only: normalising does not resolve symbolic links, so a link
		// inside the root that points elsewhere still passes.
		if (!startsWith) {
			throw new PathNotUnderRootDirectoryFileSystemManagementException("Path " + path + " is not located under root directory " + rootDirectory);
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} assertPathIsDirectory
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected void assertPathIsDirectory(Path path) {
		// Follows symbolic links and is false for missing paths, so a missing path also fails
		// here.
		if (!Files.isDirectory(path)) {
			throw new PathNotDirectoryFileSystemManagementException("Path " + path + " is not a directory");
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} assertPathIsFile
	// }}---------------------------------------------------------------------------------------------------------------------------------
	protected void assertPathIsFile(Path path) {
		// Rejects directories, missing paths and other non-regular entries; links are followed to
		// their target.
		if (!Files.isRegularFile(path)) {
			throw new PathNotFileFileSystemManagementException("Path " + path + " is not a file");
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} reapCreatedFiles
	// }}---------------------------------------------------------------------------------------------------------------------------------
	private void reapCreatedFiles() {
		// Both the shutdown hook and terminate go through this check.
		if (!shouldReapOnExit()) {
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Started reaping created files");
		}

		try {
			// Hands the whole root directory to the utility for removal; failures are only logged,
			// since this may run inside the shutdown hook, where no caller could handle an
			// exception.
			FileManagementUtils.removeFolder(rootDirectory);
		} catch (UtilsException e) {
			logger.warn("Can't reap created root directory " + rootDirectory, e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Finished reaping created files");
		}
	}

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} ReapCreatedFilesThread
	// }}---------------------------------------------------------------------------------------------------------------------------------
	private class ReapCreatedFilesThread extends Thread {

		// }}-------------------------------------------------------------------------------------------------------------------------------
		// }}
		// }} @see java.lang.Thread#run()
		// }}
		// }}-------------------------------------------------------------------------------------------------------------------------------
		@Override
		public void run() {
			// Runs on JVM shutdown through the hook, using the same reaping path as terminate.
			reapCreatedFiles();
		}

	}

}
