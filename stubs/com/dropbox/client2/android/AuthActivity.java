// Stand-in for the Dropbox SDK (local-folder replacement): the sign-in screen, which grants sign-in at once and
// closes, so the calling activity's onResume completes it (declare it in the manifest as the SDK asks).
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
