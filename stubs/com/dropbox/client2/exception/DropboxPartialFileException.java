// Stand-in for the Dropbox SDK (local-folder replacement): a download stopped part way (its stream was closed).
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
	public final long bytesWritten;

	public DropboxPartialFileException(long bytesWritten) {
		super("Stopped after " + bytesWritten + " bytes");
		this.bytesWritten = bytesWritten;
	}
}
