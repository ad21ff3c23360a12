/*
 * Thrown when a requested name is already taken: createFile and defineFile refuse any existing
 * entry, and directory creation refuses a name held by a non-directory.
 */
package com.zalvavel.services.common.management.filesystem;

public class FileAlreadyExistFileSystemManagementException extends FileSystemManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public FileAlreadyExistFileSystemManagementException(String message) {
		super(message);
	}

	/**
	 * Keeps a cause as well as the message.
	 */
	public FileAlreadyExistFileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
