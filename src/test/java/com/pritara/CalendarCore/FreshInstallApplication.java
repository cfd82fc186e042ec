package com.pritara.CalendarCore;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;

import com.pritara.CalendarCore.settings.BackupActivity;

import java.io.File;

/**
 * The host's part for each test: the app starts as on a fresh install. Robolectric gives every
 * test new preferences and storage, but the database lives in the data directory that
 * ANDROID_DATA points into target/, so it is removed here. A device always has an Android id,
 * which Robolectric lacks, so one is set.
 */
public class FreshInstallApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SQLiteDatabase.deleteDatabase(new File(Environment.getDataDirectory(), BackupActivity.currentDBPath));
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e1b7d4e60");
	}
}
