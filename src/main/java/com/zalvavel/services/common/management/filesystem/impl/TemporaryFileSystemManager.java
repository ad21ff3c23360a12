/*
 * Plugs the temporary folder into the shared file system manager: the constructor hands the root
 * directory name and reap-on-exit flag to BaseFileSystemManager, and getFileSystem answers with
 * the folder that FileManagementUtils reports as temporary.
 */
package com.zalvavel.services.common.management.filesystem.impl;

import com.zalvavel.services.common.management.filesystem.BaseFileSystemManager;
import com.zalvavel.services.common.management.filesystem.FileSystemManagementException;
import com.zalvavel.services.common.utils.FileManagementUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link com.zalvavel.services.common.management.filesystem.IFileSystemManager} that works on the temporary file system.
 */
public class TemporaryFileSystemManager extends BaseFileSystemManager {
	private static final Logger logger = LoggerFactory.getLogger(TemporaryFileSystemManager.class);

	public TemporaryFileSystemManager(String rootDirectoryName, boolean reapOnExit) throws FileSystemManagementException {
		super(rootDirectoryName, reapOnExit);
	}

	/**
	 * Asks FileManagementUtils for the folder on every call, so nothing is cached here.
	 */
	@Override
	protected File getFileSystem() {
		return FileManagementUtils.acquireTemporaryFolderFile();
	}
}
