package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

/**
 * Base of the screens that use Dropbox: builds the session and API and keeps mLoggedIn in step with
 * the session's link state.
 */
public class DropboxActivity extends Activity {
	private static final String APP_KEY = "calendar_backup";
	private static final String APP_SECRET = "calendar_backup";

	DropboxAPI<AndroidAuthSession> mApi;
	boolean mLoggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidAuthSession session = new AndroidAuthSession(new AppKeyPair(APP_KEY, APP_SECRET));
		mApi = new DropboxAPI<AndroidAuthSession>(session);
		mLoggedIn = session.isLinked();
	}

	/**
	 * Runs before the subclass finishes a returned authentication, so a successful one already
	 * counts as logged in.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AndroidAuthSession session = mApi.getSession();
		mLoggedIn = session.isLinked() || session.authenticationSuccessful();
	}

	protected void logOut() {
		mApi.getSession().unlink();
		mLoggedIn = false;
	}
}
