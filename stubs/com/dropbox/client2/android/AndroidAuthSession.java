// Stand-in for the Dropbox SDK (local-folder replacement): sign-in state. startAuthentication opens the
// stand-in AuthActivity and counts as a successful sign-in; finishAuthentication then links the session.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
	private final AppKeyPair appKeyPair;
	private boolean authenticated;
	private boolean linked;

	public AndroidAuthSession(AppKeyPair appKeyPair) {
		this.appKeyPair = appKeyPair;
	}

	public void startAuthentication(Context context) {
		Log.i("AndroidAuthSession", "sign in for app " + appKeyPair.key);
		authenticated = true;
		Intent intent = new Intent(context, AuthActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public boolean authenticationSuccessful() {
		return authenticated;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (!authenticated) {
			throw new IllegalStateException("No successful authentication to finish");
		}
		authenticated = false;
		linked = true;
	}

	public boolean isLinked() {
		return linked;
	}

	public void unlink() {
		authenticated = false;
		linked = false;
	}
}
