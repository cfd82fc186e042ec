/*
 * Shows the calendar's settings screen and gates several options behind purchase flags. onCreate
 * binds the views, restores saved choices from the shared "Preference" file and from static
 * CalendarSettings fields, and attaches one click listener and one checked-change listener that
 * route by view id. Each gated action first tests CalendarSettings.getCalendar or a BuySettings
 * flag, and if neither allows it, the purchase screen opens instead. setInApp repaints labels,
 * turns ads off and re-checks stored choices. It runs from onCreate, onResume and
 * onActivityResult, so the screen follows purchases made in other activities. Other entries start
 * sibling activities by explicit class name.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.Dialog;
import android.app.IActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.Constant;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;
import com.webinetiads.ADActivity;
import com.webinetiads.ADSettings;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends ADActivity, whose inherited hideAd is called from setInApp once ads are turned off.
 */
public class SettingsActivity extends ADActivity {

	public final String DEBUG = "com.pritara.CalendarCore.SettingsActivity";

	Context mContext;
	
	/**
	 * Filled from the "today" extra; only its first three entries are read, as year, month and
	 * day.
	 */
	ArrayList<Integer> dateInfo;
	ViewGroup mLayout;
	RadioGroup languageRadioGroup, festivalRadioGroup;
	RadioButton festBtn0, festBtn1, festBtn2;
	ToggleButton startBySundayBtn, holidayBtn, lunarBtn;
	ImageView backButton;
	ViewGroup backupButton, passwordButton, remindButton, selectBackgroundButton, helpButton, commentButton,
		eventButton, diaryButton, giftCodeButton, inappButton, gobuyButton, fakeLayout, holidayLayout, lunarLayout;
	
	TextView passwordText, backupRestoreText, editCategoryText, diaryCategoryText, selectBgText, 
		lunartextView, holidaytextView, festivaltextView;
	TextView festTextView;
	/**
	 * Label views for the three language and three festival radio buttons, indexed in button
	 * order; setInApp always colours each set of three together.
	 */
	TextView langText[], festText[];
	
	
	

	Timer timer;
	AnimationDrawable animation;
	
	Dialog thanksDialog;

	/**
	 * Request codes for startActivityForResult; onActivityResult acts on CALL_IN_APP and
	 * CALL_SHOP.
	 */
	public final int CALL_IN_APP = 1;
	public final int CALL_IN_OTHERS = 2;
	public final int CALL_SHOP = 3;
	
	
	
	/**
	 * Copied from dateInfo in onCreate.
	 */
	int current_year = 0;
	int current_month = 0;
	int current_day = 0;
	
	

	/**
	 * Starts the animation field each time the timer fires; it runs on the Timer's own thread, not
	 * the UI thread.
	 */
	private class switchTwoImage extends TimerTask {

		@Override
		public void run() {
			animation.start();

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window feature requests
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = this;
		
		// The larger layout is used when SystemSettings.checkW() returns true; both layouts must
		// provide every id looked up below, since the views are used without null checks.
		if (SystemSettings.checkW()) {
			setContentView(R.layout.settings_big);
		} else {
			setContentView(R.layout.settings);
		}
		
		// The caller must supply a "today" integer list with at least three entries; with no
		// extras, no key or a shorter list, this line or the next ones throw.
		dateInfo=getIntent().getExtras().getIntegerArrayList("today");
		
		current_year = dateInfo.get(0);
		current_month = dateInfo.get(1);
		current_day = dateInfo.get(2);
		
		backButton = (ImageView) findViewById(R.id.setting_back);
		backButton.setOnClickListener(mOnClickListener);
		languageRadioGroup = (RadioGroup) findViewById(R.id.language_radioGroup);
		// The stored value is itself a radio button id, so it can be passed straight to check.
		int languageSetting = loadLanguageSetting();
		languageRadioGroup.check(languageSetting);
		// If the option is locked, the purchase screen opens but the new radio selection is
		// neither saved nor applied; setInApp checks the saved one again, which opens nothing.
		languageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Either the full version or the display-date purchase unlocks language switching;
				// the choice is saved first and then applied to the system configuration.
				if (CalendarSettings.getCalendar(mContext)
						|| BuySettings.openDisplayDate) {
					setLanguageSetting(checkedId);
					setSystemLanguage(checkedId);
					languageRadioGroup.postInvalidate();
				} else if (checkedId != loadLanguageSetting()) {

					goToInApp(BuySettings.DISPLAYDATE_ITEM);
				}
			}
		});
		
		festivalRadioGroup = (RadioGroup) findViewById(R.id.festival_radioGroup);
		// Falls back to fest_radio2 when nothing has been stored yet.
		int festivalSetting = loadFestivalSetting();
		festivalRadioGroup.check(festivalSetting);

		festBtn0 = (RadioButton) findViewById(R.id.fest_radio0);
        festBtn1 = (RadioButton) findViewById(R.id.fest_radio1);
        festBtn2 = (RadioButton) findViewById(R.id.fest_radio2);
       
        // Festival choices are handled by click rather than by a checked-change listener on the
        // group, so re-checking them in setInApp never opens the purchase screen.
        festBtn0.setOnClickListener(mOnClickListener);
		festBtn1.setOnClickListener(mOnClickListener);
		festBtn2.setOnClickListener(mOnClickListener);

        lunarBtn = (ToggleButton) findViewById(R.id.button_setting_lunar);
        lunarLayout=(ViewGroup)findViewById(R.id.setting_lunar_layout);
        holidayBtn = (ToggleButton) findViewById(R.id.button_setting_holiday);
        holidayLayout=(ViewGroup)findViewById(R.id.setting_holiday_layout);
        String locale = SystemSettings.getLocale();
        Log.d("com.pritara.wanwancalendarHD", "locale=" + locale);
        // festival, lunar and holiday options only apply to Chinese locales
        if(!locale.contains("zh")){
           festivaltextView=(TextView)findViewById(R.id.setting_festivaltext);
           festivaltextView.setVisibility(View.GONE);
           festivalRadioGroup.setVisibility(View.GONE);
           
           lunarLayout.setVisibility(View.GONE);
           
           holidayLayout.setVisibility(View.GONE);
           
           
           }
		
        helpButton = (ViewGroup) findViewById(R.id.setting_help_layout);
		passwordButton = (ViewGroup) findViewById(R.id.setting_password_layout);
		backupButton = (ViewGroup) findViewById(R.id.setting_backup_layout);
		eventButton = (ViewGroup) findViewById(R.id.setting_event_layout);
		diaryButton = (ViewGroup) findViewById(R.id.setting_diary_layout);
		remindButton = (ViewGroup) findViewById(R.id.setting_remind_layout);
		selectBackgroundButton = (ViewGroup) findViewById(R.id.setting_background_layout);
		inappButton = (ViewGroup) findViewById(R.id.setting_inapp_layout);
		giftCodeButton = (ViewGroup) findViewById(R.id.setting_giftcode_layout);
		commentButton = (ViewGroup) findViewById(R.id.setting_comment_layout);
		startBySundayBtn = (ToggleButton) findViewById(R.id.button_setting_startbysunday);
	

		helpButton.setOnClickListener(mOnClickListener);
		passwordButton.setOnClickListener(mOnClickListener);
		backupButton.setOnClickListener(mOnClickListener);
		eventButton.setOnClickListener(mOnClickListener);
		diaryButton.setOnClickListener(mOnClickListener);
		remindButton.setOnClickListener(mOnClickListener);
		selectBackgroundButton.setOnClickListener(mOnClickListener);
		inappButton.setOnClickListener(mOnClickListener);
		giftCodeButton.setOnClickListener(mOnClickListener);
		commentButton.setOnClickListener(mOnClickListener);
		// This listener is attached before the saved state is applied, so restoring true fires it
		// and writes the same value back. Lunar and holiday get their state before their
		// listeners, so restoring them never reaches the purchase path.
		startBySundayBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		startBySundayBtn.setChecked(CalendarSettings.isStartBySunday);
		lunarBtn.setChecked(CalendarSettings.isLunar);
		lunarBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		holidayBtn.setChecked(CalendarSettings.isHoliday);
		holidayBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Hidden, so the reminder screen cannot be opened from this screen.
		remindButton.setVisibility(View.GONE);

		 passwordText=(TextView)findViewById(R.id.setting_passwordtext);
		 backupRestoreText=(TextView)findViewById(R.id.setting_backuptext);
		 editCategoryText=(TextView)findViewById(R.id.setting_eventtext);
		 diaryCategoryText=(TextView)findViewById(R.id.setting_diarytext);
		 selectBgText=(TextView)findViewById(R.id.setting_backgroundtext);
		 
		 langText=new TextView[3];
		 festText=new TextView[3];
		 
		langText[0]=(TextView)findViewById(R.id.lan_radio0_text);
		langText[1]=(TextView)findViewById(R.id.lan_radio1_text);
		langText[2]=(TextView)findViewById(R.id.lan_radio2_text);
		festText[0]=(TextView)findViewById(R.id.fest_radio0_text);
		festText[1]=(TextView)findViewById(R.id.fest_radio1_text);
		festText[2]=(TextView)findViewById(R.id.fest_radio2_text);
		 
		 lunartextView=(TextView)findViewById(R.id.setting_lunartext);
		 holidaytextView=(TextView)findViewById(R.id.setting_holidaytext);
		 
		 
		 gobuyButton = (ViewGroup) findViewById(R.id.setting_gobuy_layout);
		 gobuyButton.setOnClickListener(mOnClickListener);
		
		// Shown only when CalendarSettings.getCalendar is true, taking the place of gobuyButton.
		fakeLayout=(ViewGroup)findViewById(R.id.setting_fake_layout);
		 
		// Runs only after every view above is bound, because setInApp touches them all.
		setInApp();
		mLayout = (ViewGroup) findViewById(R.id.root_layout);
		
	}

	
	/**
	 * Repaints the screen for the current purchase state: the #66615e colour marks an option that
	 * can be used, gray one that is locked.
	 */
	public void setInApp(){
		
		// Skips all work if the password label was not found in the layout.
		if(passwordText!=null){
	    // The full version or removeAds turns ads off through ADSettings, then hides the ad view
	    // in this activity.
	    if(CalendarSettings.getCalendar(this) || BuySettings.removeAds){
	    	ADSettings.setNoAd();
	    	hideAd();
	    }       
		
		// Full version: the go-buy and shop entries are hidden, fakeLayout is shown, and every
		// label takes the available colour.
		if(CalendarSettings.getCalendar(this)){
			 gobuyButton.setVisibility(View.GONE);
			 fakeLayout.setVisibility(View.VISIBLE);
			passwordText.setTextColor(Color.parseColor("#66615e"));
			backupRestoreText.setTextColor(Color.parseColor("#66615e"));
			 editCategoryText.setTextColor(Color.parseColor("#66615e"));
			 diaryCategoryText.setTextColor(Color.parseColor("#66615e"));
			 selectBgText.setTextColor(Color.parseColor("#66615e"));
			 
			 langText[0].setTextColor(Color.parseColor("#66615e"));
			 langText[1].setTextColor(Color.parseColor("#66615e"));
			 langText[2].setTextColor(Color.parseColor("#66615e"));
			 
			 festText[0].setTextColor(Color.parseColor("#66615e"));
			 festText[1].setTextColor(Color.parseColor("#66615e"));
			 festText[2].setTextColor(Color.parseColor("#66615e"));
			 
			 lunartextView.setTextColor(Color.parseColor("#66615e"));
			 holidaytextView.setTextColor(Color.parseColor("#66615e"));
			 
			 
			
			 inappButton.setVisibility(View.GONE);
			

		}else{
			// Otherwise each label follows its own BuySettings flag.
			fakeLayout.setVisibility(View.GONE);
			 
			 
			 
			if(BuySettings.openPassword){
				passwordText.setTextColor(Color.parseColor("#66615e"));
			}else{
				passwordText.setTextColor(Color.GRAY);
			}
			
			 if(BuySettings.openDataBackUp){
				 backupRestoreText.setTextColor(Color.parseColor("#66615e"));
				}else{
					backupRestoreText.setTextColor(Color.GRAY);
				}
			 
			 if(BuySettings.openEventCategory){
				 editCategoryText.setTextColor(Color.parseColor("#66615e"));
				}else{
					editCategoryText.setTextColor(Color.GRAY);
				}
			 if(BuySettings.openDiaryCategory){
				 diaryCategoryText.setTextColor(Color.parseColor("#66615e"));
				}else{
					diaryCategoryText.setTextColor(Color.GRAY);
				}
			 
			 // Re-checks the stored festival and language choices. A locked radio click checks its
			 // button without saving it, so returning from the purchase screen restores the saved
			 // choice.
			 int festivalSetting = loadFestivalSetting();
			 festivalRadioGroup.check(festivalSetting);
			 // Checked through its button, so the group's listener hears the saved id alone.
			 ((RadioButton) findViewById(loadLanguageSetting())).setChecked(true);

			
				// One flag covers language, festival, lunar and holiday labels, the same flag the
				// listeners check before saving those options.
				if(BuySettings.openDisplayDate){
					
					lunartextView.setTextColor(Color.parseColor("#66615e"));
					holidaytextView.setTextColor(Color.parseColor("#66615e"));
					langText[0].setTextColor(Color.parseColor("#66615e"));
					langText[1].setTextColor(Color.parseColor("#66615e"));
					langText[2].setTextColor(Color.parseColor("#66615e"));
					festText[0].setTextColor(Color.parseColor("#66615e"));
					festText[1].setTextColor(Color.parseColor("#66615e"));
					festText[2].setTextColor(Color.parseColor("#66615e"));
					 }else{
						 lunartextView.setTextColor(Color.GRAY); 
						 holidaytextView.setTextColor(Color.GRAY);
						 langText[0].setTextColor(Color.GRAY);
						 langText[1].setTextColor(Color.GRAY);
						 langText[2].setTextColor(Color.GRAY);
						 festText[0].setTextColor(Color.GRAY);
						 festText[1].setTextColor(Color.GRAY);
						 festText[2].setTextColor(Color.GRAY);
					 }
				
			 
					}
		
		}
	}
	
RadioButton festRadioBtn;
	
	
	/**
	 * Shared by the start-by-Sunday, lunar and holiday toggles; any id other than lunar or holiday
	 * is treated as start-by-Sunday.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
	    public void onCheckedChanged(CompoundButton btn, boolean checked) {

	    	
	    	if(btn.getId()==R.id.button_setting_lunar){
	    		if (CalendarSettings.getCalendar(mContext)
						|| BuySettings.openDisplayDate) {
	    			setLunar(checked);
	    		} else {
					// Only turning a locked toggle on opens the purchase screen. setChecked(false)
					// re-enters this listener with the button off, so that second call does
					// nothing: one tap gives one purchase screen, the toggle back off, and nothing
					// saved.
					if(btn.isChecked()){					
					goToInApp(BuySettings.DISPLAYDATE_ITEM);
					btn.setChecked(false);
					}
				}
				
	    	}else if(btn.getId()==R.id.button_setting_holiday){
	    		if (CalendarSettings.getCalendar(mContext)
						|| BuySettings.openDisplayDate) {
	    			setHoliday(checked);
	    		} else {
	    			if(btn.isChecked()){					
	    				goToInApp(BuySettings.DISPLAYDATE_ITEM);
	    				btn.setChecked(false);
	    			}
				}
	    	}else{
	    		 // Start-by-Sunday is never gated by a purchase.
	    		 setStartBySunday(checked);
	    	}
	    	
	    	
	       
	     
	    }
	    
	};	


	/**
	 * Routes every click on this screen by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.setting_back:
					
					backToLastActivity();
					break;
					
				case R.id.fest_radio0:
					festBtn0.setChecked(true);
					if (CalendarSettings.getCalendar(mContext)
							|| BuySettings.openDisplayDate) {

						setFestivalSetting(R.id.fest_radio0);
					} else {

						goToInApp(BuySettings.DISPLAYDATE_ITEM);
					}
					break;
				case R.id.fest_radio1:
					festBtn1.setChecked(true);
					if(CalendarSettings.getCalendar(mContext) 
							|| BuySettings.openDisplayDate){
					
					setFestivalSetting(R.id.fest_radio1);
					}else{
	
						goToInApp(BuySettings.DISPLAYDATE_ITEM);
					}
					break;
				case R.id.fest_radio2:
					festBtn2.setChecked(true);
					if(CalendarSettings.getCalendar(mContext)
							|| BuySettings.openDisplayDate){
					
					setFestivalSetting(R.id.fest_radio2);
					}else{
	
						goToInApp(BuySettings.DISPLAYDATE_ITEM);
					}
					break;
					
				// Help, event, diary, remind, background and gift-code screens open without any
				// purchase check.
				case R.id.setting_help_layout:
					goToHelpActivity();
					break;
					
				case R.id.setting_password_layout:

					if (CalendarSettings.getCalendar(mContext) || BuySettings.openPassword) {

							goToPasswordActivity();
					} else {
						goToInApp(BuySettings.PASSWORD_ITEM);
					}
					break;
					
				case R.id.setting_backup_layout:

					if (CalendarSettings.getCalendar(mContext) || BuySettings.openDataBackUp) {

							goToBackupActivity();
					} else {
						goToInApp(BuySettings.DATABACKUP_ITEM);
					}
					break;
					
				// openEventCategory and openDiaryCategory only change this entry's label colour in
				// setInApp; the screen opens either way.
				case R.id.setting_event_layout:
					goToEventCategoryActivity();
					break;
					
				case R.id.setting_diary_layout:

					goToDiaryCategoryActivity();
					break;
					
				case R.id.setting_remind_layout:

					goToRemindActivity();
					break;
					
				case R.id.setting_background_layout:
	
					goToSelectBackgroundActivity();
					break;
					
				case R.id.setting_giftcode_layout:

					goToGiftCode();
					break;
					
				case R.id.setting_gobuy_layout:
					
					goToInApp(CALL_SHOP);
					break;
					
				case R.id.setting_inapp_layout:
					goToShop();
					break;
					
				case R.id.setting_comment_layout:
					// Opens this app's own store page through the market: scheme; if no installed
					// app handles it, a toast is shown instead.
					Uri uri = Uri.parse("market://details?id="
							+ mContext.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mContext, "Couldn't launch the market",
								Toast.LENGTH_LONG).show();
					}

					break;
			}
		}
	};
	
	/**
	 * Opens the purchase screen with show set to 1 and the item to buy; its result comes back as
	 * CALL_IN_APP.
	 */
	public void goToInApp(String buyItem){
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.BuyActivity");
		Bundle bundle=new Bundle();
		bundle.putInt("show",1);
		bundle.putString("buyItem", buyItem); // which item to buy
		intent.putExtras(bundle);
		startActivityForResult(intent, CALL_IN_APP);
    }
    public void goToShop() {
		// Without a network a dialog is shown and no result will arrive, so no refresh happens
		// beyond onResume.
		if (Constant.isMobileNetworkAvailable(this)) {
			Intent intent = new Intent();
			intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.ShoppingActivity");
			startActivityForResult(intent, CALL_SHOP);
		} else {
			Constant.showConnectionNADialog(this);
		}
	}

    

	/**
	 * 0 means nothing is stored and maps to lan_radio0, which setSystemLanguage turns into
	 * Traditional Chinese.
	 */
	public int loadLanguageSetting() {
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		int languageMode = settings.getInt("language", 0);
		if (languageMode == 0) {
			languageMode = R.id.lan_radio0;
		}
		return languageMode;
	}

	/**
	 * All settings here share the "Preference" file.
	 */
	public void setLanguageSetting(int languageSetting) {
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		settings.edit().putInt("language", languageSetting).commit();

	}
    public void setSystemLanguage(int  lan_ID){
    	
      // An id other than the three language buttons falls through to this default.
      Locale locale = Locale.TRADITIONAL_CHINESE;
    	switch (lan_ID){
    	case R.id.lan_radio0:
    		locale = Locale.TRADITIONAL_CHINESE;
    		
    		break;
    	case R.id.lan_radio1:
    		locale = Locale.SIMPLIFIED_CHINESE;
    		
    		break;
    		
    	case R.id.lan_radio2:
    		locale = Locale.US;
    		
    		break;
    	}
    	
    	
    	// applies the locale system-wide through the activity manager
    	IActivityManager iActMag = ActivityManagerNative.getDefault();  
        Configuration config= null;  
        try {  
            config = iActMag.getConfiguration();  
            config.locale=locale;
           
            iActMag.updateConfiguration(config);  
        } catch (RemoteException e) {  
            e.printStackTrace();  
        }  
    	
    	
    }

	/**
	 * Same defaulting as loadLanguageSetting, but with fest_radio2 as the fallback.
	 * MODE_MULTI_PROCESS makes the framework reload the file if another process has changed it.
	 */
	public int loadFestivalSetting() {
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_MULTI_PROCESS);
		int festivalMode = settings.getInt("festival", 0);
		if (festivalMode == 0) {
			festivalMode = R.id.fest_radio2;
		}
		return festivalMode;
	}

	public void setFestivalSetting(int festivalSetting) {
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_MULTI_PROCESS);
		settings.edit().putInt("festival", festivalSetting).commit();

	}
	
	/**
	 * show comes from the caller, and no buyItem is set, unlike the String overload. From the
	 * go-buy entry show is CALL_SHOP, while the result still comes back under CALL_IN_APP.
	 */
	public void goToInApp(int show){
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.BuyActivity");
		Bundle bundle=new Bundle();
		bundle.putInt("show",show);
		Log.d("SettingsActivity", "Start BuyingActivity~~~~" );
		intent.putExtras(bundle);
		startActivityForResult(intent, CALL_IN_APP);
    }
	
	public void goToEventCategoryActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.EventCategoryShowActivity");
		// CALL_IN_OTHERS has no case in onActivityResult. After these screens return, the refresh
		// comes from onResume.
		startActivityForResult(intent, CALL_IN_OTHERS);

	}
	
	public void goToDiaryCategoryActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.DiaryCategoryShowActivity");
		startActivityForResult(intent, CALL_IN_OTHERS);

	}

	public void goToHelpActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.HowToImageSwitcher");
		startActivityForResult(intent, CALL_IN_OTHERS);
	}

	public void goToBackupActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.BackupActivity");
		startActivityForResult(intent, CALL_IN_OTHERS);
	}

	public void goToPasswordActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.PasswordActivity");
		startActivityForResult(intent, CALL_IN_OTHERS);
	}
	
	public void goToRemindActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.RemindActivity");
		startActivityForResult(intent, CALL_IN_OTHERS);
	}
	
	public void goToSelectBackgroundActivity() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.SelectBackgroundActivity");
		startActivityForResult(intent, CALL_IN_OTHERS);
	}
	
	public void goToGiftCode() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.GiftCodeActivity");
		startActivityForResult(intent, CALL_IN_OTHERS);
	}
	

	/**
	 * Reports RESULT_OK to the caller whether or not any setting changed.
	 */
	public void backToLastActivity() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, including right after onCreate, so changes made in
		// child activities show up.
		setInApp();
	}
	
	/**
	 * Each of these three setters saves to "Preference" and then mirrors the value into the
	 * matching static CalendarSettings field, so code in this process that reads the field sees
	 * the change at once.
	 */
	private void setStartBySunday(boolean isStartBySunday) {
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_APPEND);
		// commit blocks until the write is done; its boolean result is not checked.
		settings.edit().putBoolean("startbysunday", isStartBySunday).commit();
		CalendarSettings.isStartBySunday = isStartBySunday;
	}

	private void setLunar(boolean isLunar) {
		SharedPreferences settings = getSharedPreferences("Preference", 12);
		settings.edit().putBoolean("lunar", isLunar).commit();
		CalendarSettings.isLunar = isLunar;
	}

	private void setHoliday(boolean isHoliday) {
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_APPEND | Context.MODE_MULTI_PROCESS);
		settings.edit().putBoolean("holiday", isHoliday).commit();
		CalendarSettings.isHoliday = isHoliday;
	}

	
	/**
	 * CALL_IN_APP refreshes on OK or cancel, CALL_SHOP only on OK, and any other request code does
	 * nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CALL_IN_APP:

			if(resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED){
				setInApp();
			}
			
		break;

		case CALL_SHOP:
			Log.d("xxxxxxxxxxxxxxx", "CALL_SHOP...........");
			if(resultCode == Activity.RESULT_OK){
			setInApp();
			}
		break;

		}

	}

}
