/*
 * Thrown by assertPathIsDirectory when a path is missing or is not a directory, including the base
 * directory checked while the root is being created.
 */
package com.zalvavel.services.common.management.filesystem;

public class PathNotDirectoryFileSystemManagementException extends FileSystemManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public PathNotDirectoryFileSystemManagementException(String message) {
		super(message);
	}

	public PathNotDirectoryFileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
