// Stand-in for the Dropbox SDK (local-folder replacement): reading or writing the remote copy failed.
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {
	public DropboxIOException(IOException cause) {
		super(cause);
	}
}
