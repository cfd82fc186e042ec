/*
 * Small helpers used across screens: a zero-padded three-digit number for sticker and photo
 * resource names, a check for a connected network, and a dialog that reports there is no
 * connection.
 */
package com.pritara.CalendarCore;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritara.wanwancalendarHD.R;

import java.util.Locale;

public class Constant {

	/**
	 * Three-digit sticker and photo number, e.g. 7 gives "007" (appsticker_007, diary_photo_007).
	 */
	public static String stickerFormat(int index) {
		// Locale.US keeps the digits ASCII, so the result matches the resource names on any device
		// locale.
		return String.format(Locale.US, "%03d", index);
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isMobileNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * An alert with an empty title and the no-connection message; its OK button has no listener,
	 * so it only closes the dialog.
	 */
	public static void showConnectionNADialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("");
		dialog.setMessage(R.string.core_no_connection);
		dialog.setPositiveButton(R.string.ok, null);
		dialog.show();
	}
}
