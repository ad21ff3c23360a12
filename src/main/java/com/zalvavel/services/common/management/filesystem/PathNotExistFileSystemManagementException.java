/*
 * Thrown by assertPathExist when a parent directory, or a directory or file to delete, does not
 * exist on disk.
 */
package com.zalvavel.services.common.management.filesystem;

public class PathNotExistFileSystemManagementException extends FileSystemManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public PathNotExistFileSystemManagementException(String message) {
		super(message);
	}

	public PathNotExistFileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
