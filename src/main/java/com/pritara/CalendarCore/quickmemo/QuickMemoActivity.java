/*
 * A full-screen note pad that keeps a single text in the "Preference" shared preferences under the
 * key "content". onCreate picks a layout by screen width and scales line spacing and the top
 * margin by the vertical zoom factor. It then loads the saved text and places an ad just above the
 * delete icon. The back button, the back key and the save button all store the text. Delete asks
 * for confirmation, then stores an empty string. Leaving the screen returns RESULT_OK to the
 * caller.
 */
package com.pritara.CalendarCore.quickmemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;
import com.webinetiads.ADActivity;

/**
 * 快速筆記.
 * 
 */
public class QuickMemoActivity extends ADActivity{
	ViewGroup mLayout;
	Context mContext;
	EditText editText;
	ImageView backButton;
	ImageView clearButton;
	ImageView saveButton;
	// ========================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隱藏標題
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隱藏狀態列

		// 設定螢幕大小.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen size is stored here, before checkW and getZoomYSize are queried below.
		SystemSettings.setCurrentWH(metrics.widthPixels, metrics.heightPixels);

		if(SystemSettings.checkW())
			setContentView(R.layout.quick_memo_big);
		else
			setContentView(R.layout.quick_memo);
		
		// 廣告初始
		mLayout = (ViewGroup) findViewById(R.id.root_layout);
		mContext = this;
		
		editText = (EditText) findViewById(R.id.quickmemo_edit);
		// The extra spacing is the dimension times the zoom, truncated to int: for example 4.0 px
		// * 1.5 gives 6. The zoom is also passed as the line spacing multiplier.
		int space = (int) (getResources().getDimension(R.dimen.quickmemo_edit_lineSpacingExtra) * SystemSettings.getZoomYSize());
		
		Log.d("xxxxxxxxxxxxxxxxxx," , "SystemSettings.getZoomYSize()" + SystemSettings.getZoomYSize());
		editText.setLineSpacing(space, SystemSettings.getZoomYSize());
		
		//設定筆記版面起始線位置
		if(SystemSettings.getW() != 320 && SystemSettings.getW() != 480){		
			// The cast requires the edit box's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
			int topPadding = (int) (getResources().getDimension(R.dimen.quickmemo_edit_paddingTop) * SystemSettings.getZoomYSize());
			mParams.topMargin = topPadding;
			editText.setLayoutParams(mParams);			
		}
		
		backButton = (ImageView) findViewById(R.id.quickmemo_back);
		clearButton = (ImageView) findViewById(R.id.quickmemo_delete);
		saveButton = (ImageView) findViewById(R.id.quickmemo_save);
		// 註冊Click事件
		backButton.setOnClickListener(mOnClickListener);
		clearButton.setOnClickListener(mOnClickListener);
		saveButton.setOnClickListener(mOnClickListener);
		// 載入紀錄
		loadQuickMemo();
		
		// init AD
		initAd(mLayout, 0);
		setADLog(1);
		// 廣告放在刪除按鈕上方
		Drawable trashImage = getResources().getDrawable(R.drawable.tool_del);
		// The ad's y is the screen height minus the trash icon height minus the ad height, so the
		// ad ends where the icon starts. For example, 800 - 64 = 736 and 736 - 50 = 686.
		int top = metrics.heightPixels - trashImage.getIntrinsicHeight();
		Point adWH = getAD_WH();
		setPutPosition(0, top - adWH.y);
		
		// show ad
		showAd();
	}	
					
	/**
	 * 使用者點擊行為
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ( v.getId() == R.id.quickmemo_back) {
				// The note is saved before finishing so edits are not lost on the way out.
				saveQuickMemo();
				backToLastActivity();
				
			} else if (v.getId() == R.id.quickmemo_delete) {
				// Delete does not clear at once; it opens a confirmation dialog first.
				showDeleteAlertDialog(mContext);
				
			} else if ( v.getId() == R.id.quickmemo_save) {
				saveQuickMemo();
				
			}
		}
	};
	
	/**
	 * 刪除記錄.
	 *
	 * @param context
	 *      the context the dialog is shown in
	 */
	public void showDeleteAlertDialog(Context context) {
		AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(context);
		deleteAlertDialog.setTitle(R.string.delete_title);
		deleteAlertDialog.setPositiveButton(R.string.ok,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        // Only the positive button clears the note; cancel does nothing.
			        clearQuickMemo();
			    }
			});
		deleteAlertDialog.setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    }
			});
		final AlertDialog alert = deleteAlertDialog.create();
		alert.show();
	}
	
	/**
	 * 儲存筆記
	 */
	private void saveQuickMemo() {
		String content = editText.getText().toString();
		
		// This uses the same file and key as loadQuickMemo; commit writes synchronously.
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		settings.edit().putString("content", content).commit();
	}
	
	/**
	 * 載入筆記
	 */
	private void loadQuickMemo() {
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		String content = settings.getString("content", "");
		editText.setText(content);
	}
	
	/**
	 * 清除筆記
	 */
	private void clearQuickMemo() {
		editText.setText("");
		// Storing the empty text means the next load shows a blank note.
		saveQuickMemo();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first for every key, the back key included, before back saves and finishes.
		boolean handled = super.onKeyDown(keyCode, event);
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			saveQuickMemo();
			backToLastActivity();
			break;
		}
		default: break;
		}
		// Back is always reported as handled; other keys as super.onKeyDown returned.
		return keyCode == KeyEvent.KEYCODE_BACK || handled;
	}
	
	/**
	 * Back to the last Activity.
	 * 回上一層Activity，並對父Activity回應利用結果碼
	 */
	public void backToLastActivity() {
		// RESULT_OK is sent whether or not the text changed.
		setResult(RESULT_OK);
		finish();
	}
 
}
