package com.pritara.CalendarCore.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.pritara.wanwancalendarHD.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Downloads every entry of the Dropbox folder mPath into "pritara" under external storage,
 * showing a progress dialog. On success it sends BackupActivity.DOWNLOAD_FINISH to the handler
 * given by setHandler.
 */
public class DownloadDB extends AsyncTask<Void, Long, Boolean> {

	private Context mContext;
	private final ProgressDialog mDialog;
	private DropboxAPI<?> mApi;
	private String mPath;

	private FileOutputStream mFos;
	private Handler mHandler;
	private boolean mCanceled;
	private Long mFileLen;
	private String mErrorMsg;

	private int downloadIndex = 0;
	private int DBCounts = 0;
	private String downloadFile = "";

	private final static String IMAGE_FILE_NAME = "dbroulette.png";

	public DownloadDB(Context context, DropboxAPI<?> api, String dropboxPath) {
		// The application context serves resources and toasts; the dialog itself needs the
		// caller's context.
		mContext = context.getApplicationContext();

		mApi = api;
		mPath = dropboxPath;
		mDialog = new ProgressDialog(context);
		mDialog.setCanceledOnTouchOutside(false);
		// The dialog can be closed only through its cancel button.
		mDialog.setCancelable(false);
		mDialog.setMessage(context.getResources().getString(
				R.string.dropbox_download));
		mDialog.setProgress(0);
		mDialog.setButton(context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is checked before listing, after listing and after each file.
						mCanceled = true;
						mErrorMsg = mContext.getResources().getString(
								R.string.dropbox_canceled);

						// This will cancel the download by closing its stream
						if (mFos != null) {
							try {
								mFos.close();
							} catch (IOException e) {
							}
						}
					}
				});

		mDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			if (mCanceled) {
				return false;
			}
			// Get the metadata for a directory
			DropboxAPI.Entry dirent = mApi.metadata(mPath, 1000, null, true, null);
			// A path that is not a folder, or a listing without contents, fails here.
			if (dirent.isDir && dirent.contents != null) {
				// Good, this is a directory
			} else {
				mErrorMsg = "File or empty directory";
				return false;
			}
			ArrayList<DropboxAPI.Entry> dbNames = new ArrayList<DropboxAPI.Entry>();
			for (DropboxAPI.Entry ent : dirent.contents) {
				dbNames.add(ent);
			}
			if (mCanceled) {
				return false;
			}

			// An empty folder fails with its own message.
			if (dbNames.size() == 0) {
				mErrorMsg = mContext.getResources().getString(
						R.string.dropbox_empty);
				return false;
			}

			downloadIndex = 0;
			DBCounts = dbNames.size();

			// Files are fetched in listing order; a failure stops the loop, and files already
			// written stay on disk.
			for (int i = 0; i < dbNames.size(); i++) {
				DropboxAPI.Entry ent = dbNames.get(i);

				mFileLen = ent.bytes;

				String path = ent.path;

				downloadIndex = i;
				File vSDCard = Environment.getExternalStorageDirectory();

				// Parent plus name rebuilds the storage directory itself. If "pritara" does not
				// exist, opening the stream fails and the download stops.
				String filepath = vSDCard.getParent() + "/"
						+ vSDCard.getName() + "/pritara/";

				String cachePath = filepath + ent.fileName();
				try {
					downloadFile = ent.fileName();
					// A local file with the same name is overwritten.
					mFos = new FileOutputStream(cachePath);
				} catch (FileNotFoundException e) {
					mErrorMsg = "Couldn't create a local file to store the image";
					return false;
				}

				ProgressListener mProgressListener = new ProgressListener() {
					@Override
					public void onProgress(long bytesDone, long totalBytes) {
						// 取到百分比
						int percent = (int) (100.0 * (double) bytesDone
								/ totalBytes + 0.5);

						// Percent is per file and restarts for each one. For example, 2 of 3 bytes
						// gives 66.67 + 0.5, truncated to 67.
						mDialog.setProgress(percent);
					}
				};

				try {
					mApi.getFile(path, null, mFos, mProgressListener);
				} finally {
					try {
						mFos.close();
					} catch (IOException e) {
					}
				}

				if (mCanceled) {

					return false;
				}
			}

			return true;

		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			mErrorMsg = mContext.getResources().getString(
					R.string.dropbox_disconnect);
		} catch (DropboxPartialFileException e) {
			// We canceled the operation
			mErrorMsg = mContext.getResources().getString(
					R.string.dropbox_canceled);
		} catch (DropboxServerException e) {
			// Server-side exception. These are examples of what could happen,
			// but we don't do anything special with them here.
			if (e.error == DropboxServerException._304_NOT_MODIFIED) {
				// won't happen since we don't pass in revision with metadata
			} else if (e.error == DropboxServerException._401_UNAUTHORIZED) {
				// unauthorized
			} else if (e.error == DropboxServerException._403_FORBIDDEN) {
				// Not allowed to access this
			} else if (e.error == DropboxServerException._404_NOT_FOUND) {
				// path not found
			} else if (e.error == DropboxServerException._406_NOT_ACCEPTABLE) {
				// too many entries to return
			} else if (e.error == DropboxServerException._415_UNSUPPORTED_MEDIA) {
				// unsupported media
			} else if (e.error == DropboxServerException._507_INSUFFICIENT_STORAGE) {
				// user is over quota
			} else {
				// Something else
			}
			// This gets the Dropbox error, translated into the user's language
			mErrorMsg = e.body.userError;
			// Falls back to the raw error text when the server sends no user-facing message.
			if (mErrorMsg == null) {
				mErrorMsg = e.body.error;
			}
		} catch (DropboxIOException e) {
			// Network error
			mErrorMsg = "網路錯誤, 請重試";
		} catch (DropboxParseException e) {
			// Response could not be parsed
			mErrorMsg = "Dropbox錯誤, 請重試";
		} catch (DropboxException e) {
			// Unknown error
			mErrorMsg = "不知名錯誤, 請重試";
		}
		// Every caught failure ends here; onPostExecute shows mErrorMsg.
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		int percent = (int) (100.0 * (double) progress[0] / mFileLen + 0.5);
		mDialog.setProgress(percent);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.dismiss();
		if (result) {
			showToast(mContext.getResources().getString(
					R.string.dropbox_download_done));

			Message m = new Message();
			m.what = BackupActivity.DOWNLOAD_FINISH;
			// setHandler must be called before execute, or a successful download has no handler to
			// notify.
			mHandler.sendMessage(m);

		} else {
			// Couldn't download it, so show an error
			showToast(mErrorMsg);
		}
	}

	private void showToast(String msg) {
		Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		error.show();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
