/*
 * Base exception of the file-system manager, extended by each rule-violation type; it is thrown
 * directly, with the UtilsException as cause, when the utility layer fails to create or remove
 * something.
 */
package com.zalvavel.services.common.management.filesystem;

import com.zalvavel.services.common.shared.exception.BusinessManagementException;

public class FileSystemManagementException extends BusinessManagementException {

	// }}---------------------------------------------------------------------------------------------------------------------------------
	// }}
	// }} Constructors
	// }}
	// }}---------------------------------------------------------------------------------------------------------------------------------
	public FileSystemManagementException(String message) {
		super(message);
	}

	public FileSystemManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
