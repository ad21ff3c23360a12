/*
 * Thrown by assertPathUnderRootDirectory when a path, after normalising, does not lie under the
 * root, including names that climb out with parent segments.
 */
package com.zalvavel.services.common.management.filesystem;

public class PathNotUnderRootDirectoryFileSystemManagementException extends FileSystemManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public PathNotUnderRootDirectoryFileSystemManagementException(String message) {
		super(message);
	}

	public PathNotUnderRootDirectoryFileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
