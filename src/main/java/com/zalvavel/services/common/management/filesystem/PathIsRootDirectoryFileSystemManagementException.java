/*
 * Thrown when deleteDirectory is asked to remove the manager's root directory itself, which only
 * reaping may remove; the paths are compared after normalising.
 */
package com.zalvavel.services.common.management.filesystem;

public class PathIsRootDirectoryFileSystemManagementException extends FileSystemManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public PathIsRootDirectoryFileSystemManagementException(String message) {
		super(message);
	}

	public PathIsRootDirectoryFileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
