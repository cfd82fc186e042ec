package com.pritara.CalendarCore;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pritara.CalendarCore.settings.BackupActivity;

import java.io.File;

/**
 * The host's part for each test: the app starts as on a fresh install. Robolectric gives every
 * test new preferences and storage, but the database lives in the data directory that
 * ANDROID_DATA points into target/, so it is removed here.
 */
public class FreshInstallApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SQLiteDatabase.deleteDatabase(new File(Environment.getDataDirectory(), BackupActivity.currentDBPath));
	}
}
