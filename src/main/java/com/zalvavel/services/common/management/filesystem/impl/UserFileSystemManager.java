/*
 * Plugs the user folder into the shared file system manager: the constructor passes the root
 * directory name and reap-on-exit flag straight to BaseFileSystemManager, and getFileSystem
 * answers with the folder FileManagementUtils reports for the user.
 */
package com.zalvavel.services.common.management.filesystem.impl;

import com.zalvavel.services.common.management.filesystem.BaseFileSystemManager;
import com.zalvavel.services.common.management.filesystem.FileSystemManagementException;
import com.zalvavel.services.common.utils.FileManagementUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link com.zalvavel.services.common.management.filesystem.IFileSystemManager} that works on the user file system.
 */
public class UserFileSystemManager extends BaseFileSystemManager {
	private static final Logger logger = LoggerFactory.getLogger(UserFileSystemManager.class);

	public UserFileSystemManager(String rootDirectoryName, boolean reapOnExit) throws FileSystemManagementException {
		super(rootDirectoryName, reapOnExit);
	}

	/**
	 * Asks FileManagementUtils on every call, so no folder is cached here.
	 */
	@Override
	protected File getFileSystem() {
		return FileManagementUtils.acquireUserFolderFile();
	}
}
