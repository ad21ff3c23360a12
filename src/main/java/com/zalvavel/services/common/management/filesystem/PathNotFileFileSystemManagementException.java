/*
 * Thrown by assertPathIsFile when deleteFile receives a directory, a missing path or another
 * non-regular entry.
 */
package com.zalvavel.services.common.management.filesystem;

public class PathNotFileFileSystemManagementException extends FileSystemManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public PathNotFileFileSystemManagementException(String message) {
		super(message);
	}

	public PathNotFileFileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
