/*
 * A FileSystemManagementException subtype that holds just a message and an optional cause, so a
 * catch block can single it out from the other file-system failures.
 */
package com.zalvavel.services.common.management.filesystem;

public class DirectoryAlreadyExistFileSystemManagementException extends FileSystemManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public DirectoryAlreadyExistFileSystemManagementException(String message) {
		super(message);
	}

	/**
	 * Also passes a cause on with the message.
	 */
	public DirectoryAlreadyExistFileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
