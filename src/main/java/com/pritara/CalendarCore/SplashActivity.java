/*
 * Runs at launch: it starts the reminder activity, stores the screen size in SystemSettings, picks
 * a layout, loads saved flags and purchases into CalendarSettings, then either continues or shows
 * a screen-size dialog. The size test compares the running package name with SystemSettings.isHD
 * and, in some cases, the saved not_show preference. startApp needs external storage first, then
 * either reveals the password panel or waits two seconds before opening the calendar.
 * goToCalendarMain is the one way into the main calendar, and goNextActivity makes it act at most
 * once.
 */
package com.pritara.CalendarCore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritara.CalendarCore.inappv3.BuyDatabase;
import com.pritara.CalendarCore.inappv3.RandomXorObfuscator;
import com.pritara.wanwancalendarHD.R;

import java.io.File;

public class SplashActivity extends Activity {

	public final String DEBUG = "com.pritara.wanwancalendarHD.SplashActivity";

	ViewGroup passwordLayout;
	EditText inputTextView;
	Button okButton;
	Button cancelButton;
	Context mContext;
	TextView versionText;
	/**
	 * Filled by isExistPassword; checkPassword compares the typed text against it.
	 */
	String oldPassWord = "";

	boolean goNextActivity = false;
	/**
	 * When false, the size dialog is shown instead of startApp, and a touch-up on the splash
	 * finishes the activity.
	 */
	boolean isCorrectSize = true;
	/**
	 * Selects the dialog's negative button: true offers the don't-show-again choice, false offers
	 * the market link.
	 */
	boolean isNotSupportSize = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Starts the reminder activity in its own task, with the action set to BOOT_COMPLETED,
		// before the splash UI is built.
		Intent intentRemind = new Intent(Intent.ACTION_MAIN);
		intentRemind.setAction("android.intent.action.BOOT_COMPLETED");
		ComponentName cnRemind = new ComponentName(
				"com.pritara.wanwancalendarHD",
				"com.pritara.CalendarCore.remind.RemindShowActivity");
		intentRemind.setComponent(cnRemind);
		intentRemind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentRemind);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The size must be stored first, because checkW, getW, getH and isHD below all read these
		// values; for example, 1080x1920 makes checkW true and selects splash_big.
		SystemSettings
				.setCurrentWH(metrics.widthPixels, metrics.heightPixels);

		if (SystemSettings.checkW()) {
			setContentView(R.layout.splash_big);
		} else {
			setContentView(R.layout.splash);
		}
		versionText = (TextView) findViewById(R.id.version_num);
		okButton = (Button) findViewById(R.id.password_ok);
		cancelButton = (Button) findViewById(R.id.password_cancel);
		okButton.setOnClickListener(mOnClickListener);
		cancelButton.setOnClickListener(mOnClickListener);
		inputTextView = (EditText) findViewById(R.id.password_edit);
		passwordLayout = (ViewGroup) findViewById(R.id.password_input_layout);
		// The password panel stays hidden until startApp finds a stored password.
		passwordLayout.setVisibility(View.GONE);
		// These fill CalendarSettings statics, so they must run before getCalendar is read just
		// below.
		checkisBuy();
		checkIsStartBySunday();
		checkIsLunarShow();
		checkIsHolidayShow();
		if (CalendarSettings.getCalendar(this)) {
			versionText.setText("");
		} else {
			// The label becomes the prefix plus versionName, for example "Lite " plus the name
			// when getCalendar is false; if the lookup fails, only the prefix remains.
			versionText.setText("Lite ");
			BuySettings.loadDB(this);

		}

		try {
			String versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			versionText.append(versionName);
		} catch (PackageManager.NameNotFoundException e) {

		}

		String alertString = "";
		String getpkgName = getApplicationContext().getPackageName();
		Log.d("xxxxxxxxxxxxxxxxxx", "getpkgName=" + getpkgName);
		isCorrectSize = true;
		// For this package, HD screens are flagged: widths 800, 720 and 768 get alert2, other
		// widths get alert4 with the don't-show option, and a saved not_show of 1 skips the
		// warning.
		if (getpkgName.equals("com.pritara.wanwancalendar")) {
			if (SystemSettings.isHD) { // only HD
				isCorrectSize = false;
				SharedPreferences settings = getSharedPreferences("Preference",
						Context.MODE_PRIVATE);
				int notShow = settings.getInt("not_show", 0);

				if (notShow == 0) {
					if ((SystemSettings.getW() == 800
							|| SystemSettings.getW() == 720 || SystemSettings
							.getW() == 768)) {
						alertString = getResources().getString(
								R.string.screensize_alert2); // move apk
					} else {
						alertString = getResources().getString(
								R.string.screensize_alert4); // not support
						isNotSupportSize = true;
					}
				} else {
					isCorrectSize = true;
				}
			}
		} else if (getpkgName.equals("com.pritara.wanwancalendarHD")) {
			// For the HD package, HD screens pass; 480x800, 480x854, 320x480 and 540x960 always
			// get alert3 whatever not_show holds, and other sizes warn only until not_show is set.
			if (SystemSettings.isHD) {
				isCorrectSize = true;
			} else {
				isCorrectSize = false;
				if (SystemSettings.getW() == 480 && SystemSettings.getH() == 800) {
					alertString = getResources().getString(
							R.string.screensize_alert3);
				} else if (SystemSettings.getW() == 480
						&& SystemSettings.getH() == 854) {
					alertString = getResources().getString(
							R.string.screensize_alert3);
				} else if (SystemSettings.getW() == 320
						&& SystemSettings.getH() == 480) {
					alertString = getResources().getString(
							R.string.screensize_alert3);
				} else if (SystemSettings.getW() == 540
						&& SystemSettings.getH() == 960) {
					alertString = getResources().getString(
							R.string.screensize_alert3);
				} else {
					SharedPreferences settings = getSharedPreferences(
							"Preference", Context.MODE_PRIVATE);
					int notShow = settings.getInt("not_show", 0);

					if (notShow == 0) {
						alertString = getResources().getString(
								R.string.screensize_alert4);
						isNotSupportSize = true;
					} else {
						isCorrectSize = true;
					}
				}

			}
		}

		// Any other package name leaves isCorrectSize true and starts at once.
		if (isCorrectSize)
			startApp();
		else {
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setTitle("");
			// The message is alert1, the size in whole pixels, then the chosen text, for example
			// alert1 + "720x1280" + alert2.
			mAlertDialog.setMessage(getResources()
					.getString(R.string.screensize_alert1)
					+ (int) SystemSettings.getW()
					+ "x"
					+ (int) SystemSettings.getH() + alertString);
			mAlertDialog.setPositiveButton(getResources()
					.getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							goToLeave();
						}
					});

			if (isNotSupportSize) {
				mAlertDialog
						.setNegativeButton(
								getResources().getString(
										R.string.screensize_alert5),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										SharedPreferences settings = getSharedPreferences(
												"Preference",
												Context.MODE_PRIVATE);
										// Saving not_show=1 silences the not_show-guarded warnings
										// on later launches, then the app continues as if the size
										// matched.
										settings.edit()
												.putInt("not_show", 1).commit();
										startApp();
									}
								});
			} else {
				// get market
				mAlertDialog.setNegativeButton(R.string.screensize_alert6,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri;
								// The market page is chosen by the screen's isHD flag, not by the
								// running package.
								if(SystemSettings.isHD){
									uri = Uri.parse("market://details?id=com.pritara.wanwancalendarHD");
								}else{
									uri = Uri.parse("market://details?id=com.pritara.wanwancalendar");
								}
								Log.d("xxxxxxxx", "" + uri.toString());
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW, uri);
								try {
									startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(mContext,
											"Couldn't launch the market",
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}

			mAlertDialog.create();
			mAlertDialog.show();
		}

	}

	private void startApp() {
		// Without usable external storage the splash closes; checkSDCard has already shown a toast
		// if the card was removed.
		if (!checkSDCard()) {
			finish();
		} else {
			if (isExistPassword())
				showInputPasswordDialog(mContext);
			else {
				// With no password the splash stays for two seconds on a background thread, and
				// goToCalendarMain is then called from that thread.
				new Thread() {
					public void run() {
						super.run();
						try {
							Thread.sleep(2000);
							goToCalendarMain();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Touches are always consumed; only a touch-up while the size warning applies closes
			// the splash.
			if (!isCorrectSize)
				finish();
			break;
		default:
			break;
		}
		return true;
	}

	public void showInputPasswordDialog(Context context) {
		passwordLayout.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == okButton.getId()) {
				checkPassword();
			} else if (v.getId() == cancelButton.getId()) {
				goToLeave();
			}
		}
	};

	private void checkPassword() {
		String inputText = inputTextView.getText().toString();
		// An empty entry asks for input, a match opens the calendar, and any other text shows an
		// error and leaves the panel open.
		if (inputText.equals("")) {
			Toast.makeText(mContext, R.string.password_input, Toast.LENGTH_LONG)
					.show();
		} else if (inputText.equals(oldPassWord)) {
			Toast.makeText(mContext, R.string.setting_dialog_password_ok,
					Toast.LENGTH_LONG).show();
			goToCalendarMain();
		} else {
			Toast.makeText(mContext, R.string.password_error, Toast.LENGTH_LONG)
					.show();
		}

	}

	private void goToLeave() {
		finish();
	}

	private void goToCalendarMain() {
		// Repeated calls do nothing, so the delayed thread and the OK button cannot both start the
		// main activity.
		if (!goNextActivity) {
			goNextActivity = true;
			Intent intent = new Intent();
			intent.setClassName("com.pritara.wanwancalendarHD",
					"com.pritara.CalendarCore.calendar.CalendarMainActivity");
			startActivity(intent);
			finish();
		}
	}

	private boolean isExistPassword() {
		SharedPreferences setting = getSharedPreferences("Preference",
				Context.MODE_MULTI_PROCESS);
		// A missing key gives null, meaning no password; a stored empty string still counts as a
		// password.
		oldPassWord = setting.getString("password", null);
		if (oldPassWord == null)
			return false;
		else
			return true;
	}

	public boolean checkSDCard() {
		boolean haveSD = false;
		try {

			// get the device external storage directory
			File vSDCard = null;

			// Only the exact "removed" state counts as no card; every other state goes on to the
			// directory step.
			if (Environment.getExternalStorageState().equals("removed")) // Removed
			{
				Toast.makeText(mContext,
						getResources().getString(R.string.sdcard_alert),
						Toast.LENGTH_LONG).show();

			} else {
				// get the external path of sd card
				vSDCard = Environment.getExternalStorageDirectory();
				// For example, parent "/mnt" and name "sdcard" give "/mnt/sdcard/pritara/". The
				// mkdirs result is not checked, and any exception leaves haveSD false.
				String tmpPath = vSDCard.getParent() + "/" + vSDCard.getName()
						+ "/";
				File vTmpPath = new File(tmpPath + "pritara/");
				if (!vTmpPath.exists()) {
					vTmpPath.mkdirs();
				}
				haveSD = true;
			}
		} catch (Exception e) {

		}

		return haveSD;
	}

	private boolean checkIsStartBySunday() {
		SharedPreferences setting = getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		// Defaults: weeks start on Sunday unless saved otherwise, and the lunar and holiday flags
		// below default to off.
		boolean startbysunday = setting.getBoolean("startbysunday", true);
		CalendarSettings.isStartBySunday = startbysunday;
		return startbysunday;
	}

	private boolean checkIsLunarShow() {
		SharedPreferences setting = getSharedPreferences("Preference",
				12);
		boolean showLunar = setting.getBoolean("lunar", false);
		CalendarSettings.isLunar = showLunar;
		return showLunar;
	}

	private boolean checkIsHolidayShow() {
		SharedPreferences setting = getSharedPreferences("Preference",
				Context.MODE_MULTI_PROCESS);
		boolean showHoliday = setting.getBoolean("holiday", false);
		CalendarSettings.isHoliday = showHoliday;
		return showHoliday;
	}
	
	private void checkisBuy(){
		RandomXorObfuscator randomObfuscator = new RandomXorObfuscator(this);
		//check wifi is connect
		if(randomObfuscator.getID() == null){					
			Toast.makeText(mContext, "請開啟無線網路連線, 啟動升級驗證", Toast.LENGTH_LONG).show();
		}else{
			BuyDatabase mPurchaseDatabase=new BuyDatabase(this);
			Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {		
						// The first column of each stored row is passed through reverse, then
						// registered with CalendarSettings.
						String productId = randomObfuscator.reverse(cursor.getString(0));			
						CalendarSettings.setCalendar(productId);											
					}				
				} finally {
					cursor.close();
				}					
				// The database is closed only when a cursor was returned.
				mPurchaseDatabase.close();
			}
		}
		
	}


}
