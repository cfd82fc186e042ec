/*
 * Runs one Dropbox upload as an AsyncTask. The constructor builds and shows the progress dialog.
 * doInBackground streams the file with putFile, and its progress callbacks become percentages in
 * onProgressUpdate; onPostExecute closes the dialog and reports the outcome in a toast. The Cancel
 * button runs on the UI thread and sets mCanceled and closes mFis while the background thread is
 * reading it, so both threads share those fields. setHandler must be called before the task can
 * succeed.
 */
package com.pritara.CalendarCore.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.pritara.wanwancalendarHD.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads one local backup file into the Dropbox folder mPath under its own name, showing a
 * progress dialog. On success it sends BackupActivity.UPLOAD_FINISH to the handler given by
 * setHandler.
 */
public class UploadDB extends AsyncTask<Void, Long, Boolean> {
	private Context mContext;
	private final ProgressDialog mDialog;
	private DropboxAPI<?> mApi;
	private String mPath;
	private File mFile;
	/**
	 * The length is read once here; both putFile and the percentages use this value.
	 */
	private long mFileLen;
	private FileInputStream mFis;
	private Handler mHandler;
	private boolean mCanceled;
	private String mErrorMsg;

	public UploadDB(Context context, DropboxAPI<?> api, String dropboxPath, File file) {
		// The application context is used for strings and toasts after the dialog's activity may
		// be gone.
		mContext = context.getApplicationContext();
		mApi = api;
		mPath = dropboxPath;
		mFile = file;
		mFileLen = file.length();
		// The dialog takes the given context itself, so that context must be an activity. Because
		// the dialog is shown in the constructor, the task must be created on the UI thread.
		mDialog = new ProgressDialog(context);
		mDialog.setCanceledOnTouchOutside(false);
		// With cancelling disabled, only the Cancel button can end the upload early.
		mDialog.setCancelable(false);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMessage(context.getResources().getString(R.string.set_dropbox_upload));
		mDialog.setProgress(0);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCanceled = true;
						mErrorMsg = mContext.getResources().getString(R.string.dropbox_canceled);
						// Closing the stream stops the upload that is reading it.
						if (mFis != null) {
							try {
								mFis.close();
							}
							catch (IOException e) {}
						}
					}
				});
		mDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			mFis = new FileInputStream(mFile);
			// mPath is prefixed exactly as given, so it needs its trailing slash: "/backups/" with
			// "cal.db" uploads to "/backups/cal.db".
			mApi.putFile(mPath + mFile.getName(), mFis, mFileLen, null, new ProgressListener() {
				@Override
				public void onProgress(long bytesDone, long totalBytes) {
					publishProgress(bytesDone);
				}
			});
			mFis.close();
			// A cancel that arrives after putFile returns still reports failure, with the canceled
			// message.
			return !mCanceled;
		}
		catch (IOException e) {
			mErrorMsg = mContext.getResources().getString(R.string.set_dropbox_error);
		}
		catch (DropboxUnlinkedException e) {
			mErrorMsg = mContext.getResources().getString(R.string.dropbox_disconnect);
		}
		catch (DropboxPartialFileException e) {
			mErrorMsg = mContext.getResources().getString(R.string.dropbox_canceled);
		}
		catch (DropboxServerException e) {
			// The server's message meant for users is preferred, with its plain error text as
			// fallback.
			mErrorMsg = e.body.userError;
			if (mErrorMsg == null) {
				mErrorMsg = e.body.error;
			}
		}
		catch (DropboxException e) {
			// After a cancel, mErrorMsg already holds the canceled text set by the button.
			if (!mCanceled) {
				mErrorMsg = mContext.getResources().getString(R.string.set_dropbox_error);
			}
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		if (mFileLen > 0) {
			// Bytes become a rounded percentage: 1536 of 4096 gives 37.5 + 0.5, which casts to 38.
			// An empty file leaves the bar at 0.
			mDialog.setProgress((int) (100.0 * progress[0] / mFileLen + 0.5));
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.dismiss();
		// Only a success shows the completion toast and notifies the handler.
		if (result) {
			Toast.makeText(mContext, R.string.set_dropbox_upload_done, Toast.LENGTH_LONG).show();
			Message m = new Message();
			m.what = BackupActivity.UPLOAD_FINISH;
			mHandler.sendMessage(m);
		}
		else {
			Toast.makeText(mContext, mErrorMsg, Toast.LENGTH_LONG).show();
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
