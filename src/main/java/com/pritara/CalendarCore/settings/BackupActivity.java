/*
 * Keeps named copies of the calendar database in a "pritara" folder on external storage and in
 * Dropbox, on one screen whose radio group switches between backup and restore mode. A backup
 * checks the typed title, copies the live database through file channels and, only if that
 * succeeds, starts an UploadDB task. A restore copies the checked backup over the live database,
 * calls the diary and sticker helpers and closes. The list adapter and the DownloadDB and UploadDB
 * tasks are given a MyHandler, whose messages reload the list or redraw the login panels. The
 * index-aligned title, checkbox and index lists are shared state that loadBackupDBs rebuilds
 * together.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.CalendarCore.diary.DiaryEditActivity;
import com.pritara.CalendarCore.sticker.StickerBookActivity;
import com.pritara.wanwancalendarHD.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs up the calendar database to the "pritara" folder on external storage and uploads it to
 * the Dropbox "/wanwanCalendar/" folder, or restores a chosen backup over the live database.
 * Backup files are named "<title>-iGameCalendar.db", and the list shows only the title.
 */
public class BackupActivity extends DropboxActivity {
	public static final String DEBUG = "com.pritara.CalendarCore.settings.BackupActivity";
	/**
	 * Relative to Environment.getDataDirectory(); backupToSD and restoreFromSD join the two with
	 * new File(data, path).
	 */
	public static final String currentDBPath = "/data/com.pritara.wanwancalendarHD/databases/iGameCalendar.db";
	Context mContext;
	/**
	 * Message codes read by MyHandler; for LIST_CHECKED and LIST_DELETE the row index travels in
	 * arg1.
	 */
	public static final int UPLOAD_FINISH = 6;
	public static final int LIST_CHECKED = 1;
	public static final int LIST_DELETE = 2;
	public static final int DOWNLOAD_FINISH = 3;
	public static final int LOGIN_OK = 4;
	public static final int LOGIN_FAILED = 5;

	InputMethodManager imm;

	ListView restoreListView;
	/**
	 * These three lists are index-aligned: row i has title i, checkbox entry 1 when it is the
	 * chosen row and 0 otherwise, and index entry i.
	 */
	List<String> _titleArrayList;
	List<Integer> _checkBoxArrayList;
	List<Integer> _indexArrayList;
	RestoreDataListAdapter mRestoreDataListAdapter;
	/**
	 * Set from a LIST_DELETE message just before the confirm dialog opens; deleteRestoreDBs reads
	 * it.
	 */
	int selectDeleteIndex = -1;
	boolean isBackupMode = true;
	/**
	 * Title without the "-iGameCalendar.db" suffix, taken from the last clicked row.
	 */
	String restoreFileName = "";

	ImageView okButton;
	ImageView backButton;
	EditText myText;

	RadioGroup backup_restoreGroup;
	ViewGroup backUpLayout;
	ViewGroup restoreLayout;
	ViewGroup dropboxLayout;
	/**
	 * A constant true, so every Dropbox branch below runs.
	 */
	private final boolean useDropbox = true;
	ViewGroup backupMainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// From API 11 the platform rejects network calls on the main thread; permitting all lets
		// the synchronous mApi.delete in deleteRestoreDBs run from a dialog click.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		if (SystemSettings.checkW()) {
			setContentView(R.layout.backup_restore_big);
		}
		else {
			setContentView(R.layout.backup_restore);
		}
		mContext = this;
		MyHandler myHandler = new MyHandler();

		restoreListView = (ListView) findViewById(R.id.restore_list_view);
		restoreListView.setCacheColorHint(Color.TRANSPARENT);
		backUpLayout = (ViewGroup) findViewById(R.id.backup_layout);
		restoreLayout = (ViewGroup) findViewById(R.id.restore_layout);
		dropboxLayout = (ViewGroup) findViewById(R.id.dropbx_login_layout);
		backupMainLayout = (ViewGroup) findViewById(R.id.backup_main_layout);
		okButton = (ImageView) findViewById(R.id.backup_restore_ok);
		backButton = (ImageView) findViewById(R.id.backup_back);

		okButton.setOnClickListener(mOnClickListener);
		backButton.setOnClickListener(mOnClickListener);
		myText = (EditText) findViewById(R.id.backup_name_edit);

		// init dropbox UI
		dropboxLayout.setVisibility(View.GONE);
		// Both the login panel and the main panel stay hidden until updateUI picks one from
		// mLoggedIn.
		backupMainLayout.setVisibility(View.GONE);
		// init layout
		backUpLayout.setVisibility(View.VISIBLE);
		backup_restoreGroup = (RadioGroup) findViewById(R.id.data_backup_restore_radioGroup);
		// This listener uses mRestoreDataListAdapter and imm, which are assigned further down; it
		// only fires on a later user check change, by which time both are set.
		backup_restoreGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.data_backup) {
					isBackupMode = true;
					backUpLayout.setVisibility(View.VISIBLE);
					restoreLayout.setVisibility(View.GONE);
					// Re-setting the same adapter after changing isBackup makes the list redraw
					// its rows for the new mode.
					mRestoreDataListAdapter.isBackup = isBackupMode;
					restoreListView.setAdapter(mRestoreDataListAdapter);
				}
				else {
					imm.hideSoftInputFromWindow(myText.getWindowToken(), 0);
					isBackupMode = false;
					backUpLayout.setVisibility(View.GONE);
					restoreLayout.setVisibility(View.VISIBLE);
					mRestoreDataListAdapter.isBackup = isBackupMode;
					restoreListView.setAdapter(mRestoreDataListAdapter);

					// Entering restore mode fetches the Dropbox folder again; its DOWNLOAD_FINISH
					// message reloads the list.
					downloadDBFromDropbox();
				}
			}
		});

		// Must exist before loadBackupDBs, which writes the adapter's isBackup flag and calls
		// init.
		mRestoreDataListAdapter = new RestoreDataListAdapter(this, myHandler);
		loadBackupDBs();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (useDropbox) {
			// init Dropbox UI
			mSubmit = (Button) findViewById(R.id.auth_button);
			mLogOut = (Button) findViewById(R.id.logout_dropbox);
			// Submit button logged out
			mSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mLoggedIn) {
						updateUI();
					}
					else {
						// Start the remote authentication
						mApi.getSession().startAuthentication(BackupActivity.this);
					}
				};
			});

			mLogOut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					logOut();
					updateUI();
				}
			});
			// Shows the login panel or the main panel; when already logged in this also starts a
			// download.
			updateUI();
		}
	}

	/*
	 * dropbox part
	 */

	private Button mSubmit;
	private Button mLogOut;

	@Override
	protected void onResume() {
		super.onResume();
		if (useDropbox) {
			// The next part must be inserted in the onResume() method of the activity from which session.startAuthentication()
			// was called, so that Dropbox authentication completes properly.
			if (mApi.getSession().authenticationSuccessful()) {
				try {
					// Mandatory call to complete the auth
					mApi.getSession().finishAuthentication();
					updateUI();
				}
				catch (IllegalStateException e) {
					Log.i("DbAuthLog", "Error authenticating", e);
				}
			}
		}
	}

	/**
	 * Each call builds a fresh task and handler for the "/wanwanCalendar/" folder, the same folder
	 * UploadDB writes to.
	 */
	private void downloadDBFromDropbox() {
		MyHandler myHandler = new MyHandler();
		DownloadDB download = new DownloadDB(this, mApi, "/wanwanCalendar/");
		download.setHandler(myHandler);
		download.execute();
	}

	/**
	 * Called at start-up, after auth completes, on LOGIN_OK and LOGIN_FAILED; the logged-in branch
	 * downloads each time.
	 */
	private void updateUI() {
		if (mLoggedIn) {
			dropboxLayout.setVisibility(View.GONE);
			backupMainLayout.setVisibility(View.VISIBLE);
			mLogOut.setVisibility(View.VISIBLE);
			downloadDBFromDropbox();

		}
		else {
			// Log in to our DropBox account.
			// If you are NOT logged in, show login box.
			dropboxLayout.setVisibility(View.VISIBLE);
			backupMainLayout.setVisibility(View.GONE);
			mLogOut.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces all three lists with new ones read from storage, with every row unchecked, then
	 * hands them to the adapter.
	 */
	private void loadBackupDBs() {
		mRestoreDataListAdapter.isBackup = isBackupMode;
		_checkBoxArrayList = new ArrayList<Integer>();
		_indexArrayList = new ArrayList<Integer>();
		_titleArrayList = getbackupDBs();

		for (int i = 0; i < _titleArrayList.size(); i++) {
			_checkBoxArrayList.add(0);
			_indexArrayList.add(i);
		}
		mRestoreDataListAdapter.init(_checkBoxArrayList, _titleArrayList, _indexArrayList);

		int list_item_h = (int) getResources().getDimension(R.dimen.listview_item_h);

		ViewGroup.LayoutParams tmp = restoreListView.getLayoutParams();
		// The list is made tall enough to show every row without scrolling: 3 backups at an item
		// height of 48 px give 144 px.
		tmp.height = _titleArrayList.size() * list_item_h;
		restoreListView.setLayoutParams(tmp);

		restoreListView.setAdapter(mRestoreDataListAdapter);
		restoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickCheckBox(position);
			}
		});

	}

	/**
	 * Copies the whole live database over any file already at the backup path. It returns true
	 * only when the copy is made: it does nothing unless external storage is writable and the
	 * source exists, and any exception gives false.
	 */
	private boolean backupToSD(String currentDBPath, String backupDBPath) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);
				if (currentDB.exists()) {
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
							FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
						// Copies src.size() bytes from position 0; try-with-resources closes both
						// channels even when the transfer throws, and the throw reaches the outer
						// catch.
						dst.transferFrom(src, 0, src.size());
					}
					return true;
				}
			}
		}
		catch (Exception e) {}
		return false;
	}

	/**
	 * Overwrites the live database with the backup file. The existence check is on the live
	 * database, not the backup. It returns true only when the copy is made; an exception gives
	 * false.
	 */
	private boolean restoreFromSD(String restoreDBPath, String currentDBPath) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				File currentDB = new File(data, currentDBPath);
				File restoreDB = new File(sd, restoreDBPath);
				if (currentDB.exists()) {
					// Opening a FileOutputStream on the live database truncates it before the
					// backup bytes are written in.
					try (FileChannel src = new FileInputStream(restoreDB).getChannel();
							FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
					return true;
				}
			}
		}
		catch (Exception e) {}
		return false;
	}

	/**
	 * Returns the backup titles with "-iGameCalendar.db" stripped, e.g. "trip-iGameCalendar.db"
	 * gives "trip". Returns an empty list if the media is removed or can't be listed, and creates
	 * the "pritara" folder if it is missing.
	 */
	public ArrayList<String> getbackupDBs() {
		ArrayList<String> backupPath = new ArrayList<String>();
		File vSDCard = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
				return backupPath;
			}
			vSDCard = Environment.getExternalStorageDirectory();
		}
		catch (Exception e) {}
		// Rebuilds the external storage path from its parent and name, ending in "/".
		String path = vSDCard.getParent() + "/" + vSDCard.getName() + "/";
		File vPath = new File(path + "pritara/");
		// backup storage folder
		if (!vPath.exists()) {
			vPath.mkdirs();
		}
		int count = 0;
		// Only the top-level "pritara" entry among the storage root's children is searched; names
		// are matched exactly by compareTo.
		File[] files = vSDCard.listFiles();
		// Unmounted, shared or unreadable media lists nothing.
		if (files == null) {
			return backupPath;
		}
		for (File f : files) {
			if (f.isDirectory() && f.getName().compareTo("pritara") == 0) {
				for (File file : f.listFiles()) {
					// Any name holding "iGameCalendar.db" matches, and replace strips every
					// "-iGameCalendar.db" it finds; a file named plainly "iGameCalendar.db" lists
					// under its full name.
					if (file.getName().contains("iGameCalendar.db")) {
						String fileTitle = file.getName().replace("-iGameCalendar.db", "");
						backupPath.add(fileTitle);
						count++;
					}
				}
			}
		}

		return backupPath;
	}

	public void showDeleteAlertDialog() {
		AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(this);
		deleteAlertDialog.setTitle(R.string.restore_delete);
		deleteAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Acts on selectDeleteIndex as it was set by the LIST_DELETE message that opened
				// this dialog.
				deleteRestoreDBs();
			}
		});

		deleteAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		deleteAlertDialog.create();
		deleteAlertDialog.show();
	}

	/**
	 * The local file is removed only while logged in to Dropbox. A remote delete that fails on
	 * the network keeps the local file; other failed remote deletes are ignored, and the local
	 * file is still deleted.
	 */
	private void deleteRestoreDBs() {
		// The index refers to the title list from the last loadBackupDBs; the file name is rebuilt
		// by adding the suffix back.
		String fileName = _titleArrayList.get(selectDeleteIndex) + "-iGameCalendar.db";
		File vSDCard = null;
		try {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
				vSDCard = Environment.getExternalStorageDirectory();
			}
		}
		catch (Exception e) {}
		// With storage removed nothing is deleted and no message is shown.
		if (vSDCard == null) {
			return;
		}
		String path = vSDCard.getParent() + "/" + vSDCard.getName() + "/";

		File file = new File(path + "pritara/" + fileName);
		if (file.exists()) {// delete
			if (!mLoggedIn) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.dropbox_disconnect), Toast.LENGTH_LONG).show();
				loadBackupDBs();
			}
			else {
				try {
					// Same remote folder and file name that backupActionWithDropBox uploads to.
					mApi.delete("/wanwanCalendar/" + fileName);
				}
				catch (DropboxIOException e) {
					Toast.makeText(mContext, R.string.set_dropbox_error, Toast.LENGTH_LONG).show();
					return;
				}
				catch (DropboxException e) {}
				file.delete();
				loadBackupDBs();
			}
		}
	}

	/**
	 * Refills the checkbox list in place, so it stays the object loadBackupDBs passed to init;
	 * index 1 with three titles gives [0, 1, 0] and sets restoreFileName to the second title.
	 */
	private void clickCheckBox(int index) {
		_checkBoxArrayList.clear();
		for (int i = 0; i < _titleArrayList.size(); i++) {
			if (index == i) {
				_checkBoxArrayList.add(1);
				restoreFileName = _titleArrayList.get(i);
			}
			else {
				_checkBoxArrayList.add(0);
			}
		}
		restoreListView.setAdapter(mRestoreDataListAdapter);
	}

	/**
	 * Checks run in order: Dropbox login, empty title, forbidden characters, duplicate title, then
	 * the local copy; the first failure shows a toast and stops.
	 */
	private void backupAction() {
		if (useDropbox) {
			if (!mLoggedIn) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.dropbox_disconnect), Toast.LENGTH_LONG).show();
				return;
			}
		}
		String getBackupText = myText.getText().toString();

		if (getBackupText.equals("")) {
			Toast.makeText(this, R.string.backup_input, Toast.LENGTH_LONG).show();
		}
		else if (getBackupText.contains("\\") || getBackupText.contains("?") || getBackupText.contains("/") || getBackupText.contains(".")
				|| getBackupText.contains(",") || getBackupText.contains(">") || getBackupText.contains("<") || getBackupText.contains(";")
				|| getBackupText.contains(":") || getBackupText.contains("+") || getBackupText.contains("-") || getBackupText.contains(")")
				|| getBackupText.contains("(") || getBackupText.contains("*") || getBackupText.contains("&") || getBackupText.contains("^")
				|| getBackupText.contains("%") || getBackupText.contains("$") || getBackupText.contains("#") || getBackupText.contains("!")
				|| getBackupText.contains("|") || getBackupText.contains("~") || getBackupText.contains(" ")) {

			Toast.makeText(this, R.string.backup_input_noword, Toast.LENGTH_LONG).show();
		}
		else {
			boolean theSameName = false;
			// Case-sensitive exact match against the titles read at the last loadBackupDBs; "Trip"
			// and "trip" count as different.
			for (int i = 0; i < _titleArrayList.size(); i++) {
				if (getBackupText.equals(_titleArrayList.get(i))) {
					theSameName = true;
					break;
				}
			}
			if (theSameName) {// find the same name~~ don't backup
				Toast.makeText(this, R.string.backup_input_exist, Toast.LENGTH_LONG).show();
			}
			else {
				// Relative to the external storage root; backupToSD joins it with new File(sd,
				// path).
				String backDBPath = "/pritara/" + getBackupText + "-iGameCalendar.db";
				if (backupToSD(currentDBPath, backDBPath)) {
					// The upload starts only after the local copy succeeds, and it reads that
					// local file.
					backupActionWithDropBox();
				}
				else {
					Toast.makeText(this, R.string.backup_fail, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void restoreAction() {
		String restoreDBPath = "/pritara/" + restoreFileName + "-iGameCalendar.db";

		if (!restoreFromSD(restoreDBPath, currentDBPath)) {
			Toast.makeText(mContext, R.string.restore_fail, Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(mContext, R.string.restore_done, Toast.LENGTH_LONG).show();
		// These run only after the live database has been replaced, and the screen then closes
		// with RESULT_OK.
		DiaryEditActivity.deleteTrashFile(mContext);
		StickerBookActivity.getDBSticker(mContext);
		backToLastActivity();
	}

	private void backupActionWithDropBox() {
		// Reads the title from the text field again, so it relies on the field being unchanged
		// since backupAction copied the file.
		String getBackupText = myText.getText().toString();
		String backDBname = getBackupText + "-iGameCalendar.db";

		File vSDCard = Environment.getExternalStorageDirectory();
		String filepath = vSDCard.getParent() + "/" + vSDCard.getName() + "/pritara/";
		File file = new File(filepath + backDBname);
		UploadDB upload = new UploadDB(mContext, mApi, "/wanwanCalendar/", file);
		MyHandler myHandler = new MyHandler();
		upload.setHandler(myHandler);
		// UPLOAD_FINISH from this task reloads the list, so the new title shows up.
		upload.execute();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.backup_back:
					backToLastActivity();
					break;

				case R.id.backup_restore_ok:
					if (isBackupMode) {
						// backup database
						backupAction();
					}
					else {
						// restore database
						restoreAction();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Each instance is created on the UI thread, so the no-argument constructor binds it to the
	 * main looper and these branches run there. LIST_CHECKED and LIST_DELETE use arg1 as a row
	 * index; the other codes only reload or redraw.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			if (msg.what == LIST_CHECKED) {
				clickCheckBox(index);
			}
			else if (msg.what == LIST_DELETE) {
				selectDeleteIndex = index;
				showDeleteAlertDialog();
			}
			else if (msg.what == DOWNLOAD_FINISH) {
				loadBackupDBs();
			}
			else if (msg.what == LOGIN_OK) {
				updateUI();
			}
			else if (msg.what == LOGIN_FAILED) {
				updateUI();
			}
			else if (msg.what == UPLOAD_FINISH) {
				loadBackupDBs();
			}

			super.handleMessage(msg);
		}
	}

	public void backToLastActivity() {
		// The same result is returned from the back button and after a restore.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("xxxxxxxxxxxxxxx", "onActivityResult requestCode = " + requestCode + "resultCode=" + resultCode);
	}

}
