/*
 * Contract for a manager that creates, defines and deletes files and directories inside one root
 * directory and cleans up on terminate.
 */
package com.zalvavel.services.common.management.filesystem;

import java.io.File;
import java.nio.file.Path;

public interface IFileSystemManager {

	Path createDirectory(String directoryName) throws FileSystemManagementException;

	Path createDirectory(Path parentDirectory, String directoryName) throws FileSystemManagementException;

	void deleteDirectory(Path directory) throws FileSystemManagementException;

	void deleteDirectoryQuietly(Path directory);

	File createFile(String fileName) throws FileSystemManagementException;

	File createFile(Path parentDirectory, String fileName) throws FileSystemManagementException;

	/**
	 * Returns a File for a new name without creating anything on disk.
	 */
	File defineFile(String fileName) throws FileSystemManagementException;

	File defineFile(Path parentDirectory, String fileName) throws FileSystemManagementException;

	void deleteFile(File file) throws FileSystemManagementException;

	void deleteFileQuietly(File file);

	Path acquireRootDirectory();

	/**
	 * Ends the manager's use; the base implementation removes the root when reaping is enabled.
	 */
	void terminate();
}
