// Stand-in for the Dropbox SDK (local-folder replacement): the session is not signed in.
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException() {
		super("Session is not linked");
	}
}
