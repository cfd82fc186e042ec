// Stand-in for the Dropbox SDK (local-folder replacement): told of bytes moved during getFile/putFile.
package com.dropbox.client2;

public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);
}
