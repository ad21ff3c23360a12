/*
 * Periodically walks the directory tree under the file system manager's root and deletes each
 * regular file whose last modification is older than a configurable age. The fixed-delay timing
 * comes from the superclass, which runs execute. Each run has execute fetch the root and cleanUp
 * recurse through it, and every deletion goes back through the same manager.
 */
package com.zalvavel.services.common.management.filesystem.scheduler.task;

import com.zalvavel.services.common.management.filesystem.IFileSystemManager;
import com.zalvavel.services.common.scheduler.task.FixedDelayDelayedScheduledTask;
import com.zalvavel.services.common.utils.TimeUtils;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Scheduled task that deletes files under the managed root directory once they are older than the expiration threshold.
 */
public class FileSystemCleanUpScheduledTask extends FixedDelayDelayedScheduledTask {
	private static final Logger logger = LoggerFactory.getLogger(FileSystemCleanUpScheduledTask.class);

	@Autowired
	private IFileSystemManager fileSystemManager;
	/**
	 * Age limit, read together with fileExpirationTimeUnit; it defaults to one day and can be
	 * changed through the setters.
	 */
	private Long fileExpirationThreshold = 1L;
	private TimeUnit fileExpirationTimeUnit = TimeUnit.DAYS;

	public FileSystemCleanUpScheduledTask(TimeUnit timeUnit, Long initialDelay, Long delay) {
		super(timeUnit, initialDelay, delay);
	}

	@Override
	protected void execute() {
		if (logger.isDebugEnabled()) {
			logger.debug("Starting file system cleanup");
		}

		Path rootDirectory = fileSystemManager.acquireRootDirectory();

		// With no root directory there is nothing to scan, so the run ends without logging
		// completion.
		if (rootDirectory == null) {
			return;
		}

		cleanUp(rootDirectory.toFile());

		if (logger.isDebugEnabled()) {
			logger.debug("Finished file system cleanup");
		}
	}

	private Long adjustThreshold(Long threshold, TimeUnit thresholdTimeUnit) {
		return TimeUtils.convertToMilliseconds(threshold, thresholdTimeUnit);
	}

	private void cleanUp(File file) {

		// Directories are only descended into and never deleted, so emptied folders remain;
		// listFiles returns null on an I/O error, which skips that subtree.
		if (file.isDirectory()) {
			File[] files = file.listFiles();

			if (files != null) {

				for (File currentFile : files) {
					cleanUp(currentFile);
				}
			}

		} else {
			// Read from the fields for each file, so a setter change takes effect even during a
			// walk.
			Long adjustedThreshold = adjustThreshold(fileExpirationThreshold, fileExpirationTimeUnit);

			if (isFileExpired(file.lastModified(), System.currentTimeMillis(), adjustedThreshold)) {

				if (logger.isTraceEnabled()) {
					logger.trace("File " + file + " is marked for cleanup - Deleting the file");
				}

				fileSystemManager.deleteFileQuietly(file);
			}
		}
	}

	/**
	 * Strict comparison of millisecond values: with a threshold of 86,400,000 a file exactly
	 * 86,400,000 ms old is kept, and one a millisecond older is deleted.
	 */
	private boolean isFileExpired(Long lastModifiedTime, Long currentTime, Long threshold) {
		return (currentTime - lastModifiedTime) > threshold;
	}

	@Override
	public String toString() {
		return "FileSystemCleanUpScheduledTask{" + '}' + " " + super.toString();
	}

	public void setFileExpirationThreshold(Long fileExpirationThreshold) {
		this.fileExpirationThreshold = fileExpirationThreshold;
	}

	public void setFileExpirationTimeUnit(TimeUnit fileExpirationTimeUnit) {
		this.fileExpirationTimeUnit = fileExpirationTimeUnit;
	}

	public void setFileSystemManager(IFileSystemManager fileSystemManager) {
		this.fileSystemManager = fileSystemManager;
	}
}
