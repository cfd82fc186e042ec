/*
 * Tests backup and restore of the calendar database, both to local external storage and to a
 * remote folder inside a temporary directory. Async tasks never run on their own: the executor
 * only queues them in tasks. run() drains that queue on the test thread and idles the main looper
 * between tasks, so each result is delivered before the next task starts. Each test starts without
 * a database file, builds the activity with start() and usually logs in before using the backup
 * controls.
 */
package com.pritara.CalendarCore.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class BackupActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled by the overridden AsyncTask executor and emptied only by run().
	 */
	final List<Runnable> tasks = new ArrayList<Runnable>();
	File db, local, remote;
	ActivityController<BackupActivity> controller;
	BackupActivity a;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemSettings.setCurrentWH(480, 800);
		// Points remote storage at the temporary folder, where backups then appear under
		// wanwanCalendar.
		System.setProperty("dropbox.stub.dir", tmp.getRoot().getPath());
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		db = new File(Environment.getDataDirectory(), BackupActivity.currentDBPath);
		// Deleting the database file makes each test start only with the rows it adds itself.
		db.delete();
		local = new File(Environment.getExternalStorageDirectory(), "pritara");
		local.mkdirs();
		remote = new File(tmp.getRoot(), "wanwanCalendar");
	}

	void start() {
		controller = Robolectric.buildActivity(BackupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BackupActivity.class)).setup();
		a = controller.get();
	}

	void login() {
		a.findViewById(R.id.auth_button).performClick();
		// The pause and resume let onResume pick up the finished login; run() then completes any
		// remote work this queues.
		controller.pause().resume();
		run();
	}

	/**
	 * Tasks run in queue order, and any task a result queues is picked up by the same loop before
	 * it returns.
	 */
	void run() {
		shadowOf(Looper.getMainLooper()).idle();
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	String toast(int id) {
		return a.getString(id);
	}

	void backup(String name) {
		((EditText) a.findViewById(R.id.backup_name_edit)).setText(name);
		a.findViewById(R.id.backup_restore_ok).performClick();
		run();
	}

	ListView list() {
		return (ListView) a.findViewById(R.id.restore_list_view);
	}

	/** What this process holds open (Linux). */
	static String openFiles() throws Exception {
		StringBuilder open = new StringBuilder();
		// On Linux each open descriptor is a symbolic link to its target. A descriptor can close
		// between listing and reading, hence the ignored NoSuchFileException.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open.append(Files.readSymbolicLink(fd.toPath())).append('\n');
			}
			catch (NoSuchFileException e) {}
		}
		return open.toString();
	}

	static DatabaseHelper table(String table) {
		DatabaseHelper h = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 1);
		h.setTable(table);
		// Creating the table first lets queries and inserts work on a fresh database; the caller
		// must close the helper.
		h.createTable();
		return h;
	}

	static void addCategory(String title) {
		DatabaseHelper h = table("diary_category");
		ContentValues v = new ContentValues();
		v.put("title", title);
		h.insert(v);
		h.close();
	}

	@Test
	public void loginBoxUntilLoggedInAndAfterLogOut() {
		start();
		assertTrue(shown(R.id.dropbx_login_layout));
		assertFalse(shown(R.id.backup_main_layout));
		backup("trip");
		// Before login the backup is refused with the disconnect toast, and nothing is written
		// locally.
		assertEquals(toast(R.string.dropbox_disconnect), ShadowToast.getTextOfLatestToast());
		assertEquals(0, local.list().length);

		login();
		assertEquals("com.dropbox.client2.android.AuthActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shown(R.id.dropbx_login_layout));
		assertTrue(shown(R.id.backup_main_layout));

		a.findViewById(R.id.logout_dropbox).performClick();
		assertTrue(shown(R.id.dropbx_login_layout));
		assertFalse(shown(R.id.backup_main_layout));
	}

	@Test
	public void backupCopiesTheDatabaseLocallyAndRemotely() throws Exception {
		addCategory("Work");
		start();
		login();
		backup("trip");
		byte[] data = Files.readAllBytes(db.toPath());
		// A backup file is the typed name plus "-iGameCalendar.db", and both copies must match the
		// live database byte for byte.
		assertArrayEquals(data, Files.readAllBytes(new File(local, "trip-iGameCalendar.db").toPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(remote, "trip-iGameCalendar.db").toPath()));
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("trip", list().getAdapter().getItem(0));
	}

	@Test
	public void badOrTakenNamesAreRefused() throws Exception {
		new File(local, "trip-iGameCalendar.db").createNewFile();
		addCategory("Work");
		start();
		login();
		// An empty name asks for input, names with a dot or a space are refused as invalid, and a
		// name whose local file already exists is refused as taken.
		String[] names = { "", "a.b", "my trip", "trip" };
		int[] toasts = { R.string.backup_input, R.string.backup_input_noword, R.string.backup_input_noword, R.string.backup_input_exist };
		for (int i = 0; i < names.length; i++) {
			backup(names[i]);
			assertEquals(names[i], toast(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// The existing empty file is untouched, no second local file appears and the remote folder
		// is never created.
		assertEquals(0, new File(local, "trip-iGameCalendar.db").length());
		assertEquals(1, local.list().length);
		assertFalse(remote.exists());
	}

	@Test
	public void restoreReplacesTheDatabase() throws Exception {
		DatabaseHelper h = table("store_image");
		ContentValues v = new ContentValues();
		v.put("imgPath", "usersticker_1");
		// A stored image row with imgPath usersticker_1 should come back as usersticker_1.png
		// after the restore.
		v.put("image", new byte[] { 1 });
		h.insert(v);
		h.close();
		remote.mkdirs();
		// The backup is copied before "After" is added, so a restored database must lack that
		// category.
		Files.copy(db.toPath(), new File(remote, "trip-iGameCalendar.db").toPath());
		addCategory("After");
		new File(local, "usersticker_9.png").createNewFile();
		start();
		login();
		// Removing the local copy forces the restore to download it again.
		new File(local, "trip-iGameCalendar.db").delete();
		a.findViewById(R.id.data_restore).performClick();
		// Clicking restore shows a dialog at once, while the download waits in the task queue.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		run();
		assertEquals(toast(R.string.dropbox_download_done), ShadowToast.getTextOfLatestToast());
		assertEquals("trip", list().getAdapter().getItem(0));
		// The downloaded file must no longer be held open by this process once the download ends.
		assertFalse(openFiles().contains("pritara/trip-iGameCalendar.db"));
		a.findViewById(R.id.backup_restore_ok).performClick();
		// OK with no backup chosen fails and leaves the screen open.
		assertEquals(toast(R.string.restore_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		list().performItemClick(list().getChildAt(0), 0, 0);
		a.findViewById(R.id.backup_restore_ok).performClick();

		h = table("diary_category");
		assertFalse(h.query(new int[] { 1 }, null, null, null).contains("After"));
		h.close();
		// The restore also replaces the sticker files: the extra usersticker_9.png is removed and
		// usersticker_1.png is written from the restored row.
		assertFalse(new File(local, "usersticker_9.png").exists());
		assertTrue(new File(local, "usersticker_1.png").exists());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void storageThatCannotBeListedShowsNoBackups() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// a plain file stands in for unmounted media's folder: listing either gives null
		ShadowEnvironment.setExternalStorageDirectory(tmp.newFile("sdcard").toPath());
		start();
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void deleteRemovesTheBackupLocallyAndRemotely() throws Exception {
		remote.mkdirs();
		new File(remote, "trip-iGameCalendar.db").createNewFile();
		start();
		login();
		// Login lists the single remote backup.
		assertEquals(1, list().getAdapter().getCount());
		list().getChildAt(0).findViewById(R.id.restore_item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the delete removes the file from both places and the row from the list.
		assertFalse(new File(local, "trip-iGameCalendar.db").exists());
		assertFalse(new File(remote, "trip-iGameCalendar.db").exists());
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void downloadErrors() throws Exception {
		remote.mkdirs();
		start();
		login();
		// An empty remote folder gives the empty toast as soon as login lists it.
		assertEquals(toast(R.string.dropbox_empty), ShadowToast.getTextOfLatestToast());

		remote.delete();
		// A plain file where the remote folder should be makes the download fail with that listing
		// error.
		remote.createNewFile();
		a.findViewById(R.id.data_restore).performClick();
		run();
		assertEquals("File or empty directory", ShadowToast.getTextOfLatestToast());

		remote.delete();
		remote.mkdirs();
		new File(remote, "trip-iGameCalendar.db").createNewFile();
		a.findViewById(R.id.data_backup).performClick();
		a.findViewById(R.id.data_restore).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run();
		assertEquals(toast(R.string.dropbox_canceled), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(local, "trip-iGameCalendar.db").exists());
		assertEquals(0, list().getAdapter().getCount());
	}
}
