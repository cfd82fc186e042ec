// Stand-in for the Dropbox SDK (local-folder replacement): a refused request, with its HTTP-style code.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
	public static final int _304_NOT_MODIFIED = 304;
	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;
	public static final int _406_NOT_ACCEPTABLE = 406;
	public static final int _415_UNSUPPORTED_MEDIA = 415;
	public static final int _507_INSUFFICIENT_STORAGE = 507;

	public final int error;
	public final Error body;

	public DropboxServerException(int error, String message, String userMessage) {
		super(message);
		this.error = error;
		body = new Error(message, userMessage);
	}

	public static class Error {
		public final String error;
		/** Message meant for the user, or null. */
		public final String userError;

		Error(String error, String userError) {
			this.error = error;
			this.userError = userError;
		}
	}
}
