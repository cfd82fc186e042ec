// Stand-in for the Dropbox SDK (local-folder replacement): an unreadable answer (the local folder never gives one).
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
	public DropboxParseException(String message) {
		super(message);
	}
}
