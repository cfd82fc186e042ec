/*
 * Lets the user turn a lock password on or off, set a first password, change it, or remove it. The
 * password is stored as plain text under the "password" key of the "Preference" shared
 * preferences. The radio group switches which fields are visible, and the save button checks the
 * fields against the branch chosen by the radio state and by whether a password existed when the
 * screen opened. isExistPassword reloads the stored value into oldPassWord each time it is called,
 * and the checks compare against that value. Leaving by back or by the back button first asks for
 * confirmation in a dialog.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

public class PasswordActivity extends Activity {
	
	public static final String DEBUG = "com.pritara.CalendarCore.settings.PasswordActivity";
	ImageView backButton, saveButton, changePasswordView;
	ViewGroup oldPasswordView;
	/**
	 * Set once in onCreate. It picks the save branch, so it does not follow changes made while the
	 * screen is open.
	 */
	boolean isHasExistPassWord = false;
	/**
	 * Refreshed by every isExistPassword call. Stays null when no password is stored.
	 */
	String oldPassWord = "";
	
	Context mContext;
	
	ViewGroup mLayout;
	
	EditText oldPasswordText, new1PasswordText, new2PasswordText;
	TextView oldPasswordTitle, new1PasswordTitle, new2PasswordTitle;
	
	RadioGroup passwordRadioGroup;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick (View v)
		{
			switch(v.getId())
			{
				case R.id.setting_back:
					showExitDialog();
					break;
				case R.id.setting_change_ok:
				{
					// Lock on with an existing password means changing it. Lock on without one
					// means setting the first password.
					if (passwordRadioGroup.getCheckedRadioButtonId() == R.id.lock_on)
					{
						if (isHasExistPassWord)
						{
							// A change needs the correct old password and two equal, non-empty new
							// entries. For example, old "1234", then "abcd" twice, is stored as
							// "abcd". Old "1234", then "abcd" and "abce", shows the mismatch
							// toast.
							String oldText = oldPasswordText.getText().toString();
							if (oldText.equals(""))
							{
								Toast.makeText(mContext, R.string.setting_password_error_nullold, Toast.LENGTH_LONG).show();
								return;
							}
							else if (oldText.equals(oldPassWord))
							{
								String new1Text = new1PasswordText.getText().toString(); 
								String new2Text = new2PasswordText.getText().toString();
								if (new1Text.equals(""))
								{
									Toast.makeText(mContext, R.string.setting_password_error_nullnew, Toast.LENGTH_LONG).show();
									return;
								}
								else if (new2Text.equals(""))
								{
									Toast.makeText(mContext, R.string.setting_password_error_nullnew, Toast.LENGTH_LONG).show();
									return;
								}
								else if (new1Text.equals(new2Text))
								{
									updatePassword(new1Text);
									Toast.makeText(mContext, R.string.setting_new_password_update, Toast.LENGTH_LONG).show();
									backToLastActivity();
									return;
								}
								else
								{
									Toast.makeText(mContext, R.string.setting_password_error_new, Toast.LENGTH_LONG).show();
									return;
								}
							}
							else
							{
								Toast.makeText(mContext, R.string.setting_password_error_old, Toast.LENGTH_LONG).show();
								return;
							}
						}
						else
						{
							// First-time set: no old password is asked for. Because empty entries
							// are rejected, the stored password is never an empty string.
							String new1Text = new1PasswordText.getText().toString(); 
							String new2Text = new2PasswordText.getText().toString();
							if (new1Text.equals(""))
							{
								Toast.makeText(mContext, R.string.setting_password_error_nullnew, Toast.LENGTH_LONG).show();
								return;
							}
							else if (new2Text.equals(""))
							{
								Toast.makeText(mContext, R.string.setting_password_error_nullnew, Toast.LENGTH_LONG).show();
								return;
							}
							else if (new1Text.equals(new2Text))
							{
								saveNewPassword(new1Text);
								Toast.makeText(mContext, R.string.setting_new_password_ok, Toast.LENGTH_LONG).show();
								backToLastActivity();
								return;
							}
							else
							{
								Toast.makeText(mContext, R.string.setting_password_error_new, Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
					else
					{
						if (isHasExistPassWord)
						{
							// Turning the lock off needs the current password before it is
							// removed.
							String oldText = oldPasswordText.getText().toString();
							if (oldText.equals(""))
							{
								Toast.makeText(mContext, R.string.setting_password_error_nullold, Toast.LENGTH_LONG).show();
								return;
							}
							else if (oldText.equals(oldPassWord))
							{
								deletePassword();
								backToLastActivity();
								return;
							}
							else
							{
								Toast.makeText(mContext, R.string.setting_password_error_old, Toast.LENGTH_LONG).show();
								return;
							}
						}
						else
						{
							// With no stored password and the lock off, there is nothing to save,
							// so the screen just closes.
							backToLastActivity();
							return;
						}
					}
				}
			}
		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (SystemSettings.checkW())
		{
			setContentView(R.layout.password_big);
		}
		else
		{
			setContentView(R.layout.password);
		}
		
		mContext = this;
		
		oldPasswordText = (EditText)findViewById(R.id.old_password_edit);
		oldPasswordView = (ViewGroup)findViewById(R.id.setting_old_password_view);
		oldPasswordTitle = (TextView)findViewById(R.id.old_password_title_bar);
		
		new1PasswordText = (EditText)findViewById(R.id.new_password_edit1);
		new1PasswordTitle = (TextView)findViewById(R.id.new_password_title1);
		
		new2PasswordText = (EditText)findViewById(R.id.new_password_edit2);
		new2PasswordTitle = (TextView)findViewById(R.id.new_password_title2);
		
		changePasswordView = (ImageView)findViewById(R.id.setting_change_title);
		
		oldPasswordText.setText("");
		new1PasswordText.setText("");
		new2PasswordText.setText("");
		
		// The edit fields and title views above must be looked up before the radio group is
		// checked below. Its listener calls the show methods, which use those views.
		isHasExistPassWord = isExistPassword();
		
		passwordRadioGroup = (RadioGroup)findViewById(R.id.password_radioGroup);
		passwordRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId)
		    {
		        if (checkedId == R.id.lock_on)
		        {
		            showOpenLockUI();
		        }
		        else
		        {
		        	showCloseLockUI();
		        }
		    }
		});

		// check() fires the listener only when the checked id changes. The explicit call sets the
		// fields even when the button was already checked in the layout.
		if (isHasExistPassWord)
		{
			passwordRadioGroup.check(R.id.lock_on);
			showOpenLockUI();
		}
		else
		{
			passwordRadioGroup.check(R.id.lock_off);
			showCloseLockUI();
		}
		
		backButton = (ImageView) findViewById(R.id.setting_back);
		backButton.setOnClickListener(mOnClickListener);

		saveButton = (ImageView)findViewById(R.id.setting_change_ok);
		saveButton.setOnClickListener(mOnClickListener);
		
		mLayout = (ViewGroup) findViewById(R.id.root_layout);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
			// Returning false without calling super keeps the activity open, so the exit dialog
			// decides.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showCloseLockUI()
	{
		// If a password exists, the old-password field is shown so the user can confirm removal.
		// The new-password fields are always hidden here.
		boolean isLock = isExistPassword();
		
		if(isLock)
		{
			changePasswordView.setVisibility(View.VISIBLE);
			oldPasswordText.setVisibility(View.VISIBLE);
			oldPasswordView.setVisibility(View.VISIBLE);
			oldPasswordTitle.setVisibility(View.VISIBLE);
		}
		else
		{
			changePasswordView.setVisibility(View.GONE);
			oldPasswordText.setVisibility(View.GONE);
			oldPasswordView.setVisibility(View.GONE);
			oldPasswordTitle.setVisibility(View.GONE);
		}
		
		new1PasswordText.setVisibility(View.GONE);
		new2PasswordText.setVisibility(View.GONE);
		new1PasswordTitle.setVisibility(View.GONE);
		new2PasswordTitle.setVisibility(View.GONE);
	}
	
	public void showOpenLockUI()
	{
		// The old-password field is needed only to change an existing password. The new-password
		// pair is always shown.
		boolean isLock = isExistPassword();
		
		if(isLock)
		{
			oldPasswordText.setVisibility(View.VISIBLE);
			oldPasswordView.setVisibility(View.VISIBLE);
			oldPasswordTitle.setVisibility(View.VISIBLE);
		}
		else
		{
			oldPasswordText.setVisibility(View.GONE);
			oldPasswordView.setVisibility(View.GONE);
			oldPasswordTitle.setVisibility(View.GONE);
		}
		
		changePasswordView.setVisibility(View.VISIBLE);
		new1PasswordText.setVisibility(View.VISIBLE);
		new2PasswordText.setVisibility(View.VISIBLE);
		new1PasswordTitle.setVisibility(View.VISIBLE);
		new2PasswordTitle.setVisibility(View.VISIBLE);
	}
	
	private boolean isExistPassword()
	{
		// MODE_MULTI_PROCESS makes the preferences file reload when it is fetched, in case another
		// process of the app changed it.
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		oldPassWord = settings.getString("password", null);
		if (oldPassWord == null)
		{
			return false;
		}
		else
		{
		    return true;
		}
	}

	private void updatePassword(String password)
	{
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		settings.edit().putString("password", password).commit();
	}
	
	private void saveNewPassword(String password)
	{
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		settings.edit().putString("password", password).commit();
	}
	
	private void deletePassword()
	{
		SharedPreferences settings = getSharedPreferences("Preference", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		// Putting null is the same as removing the key, so isExistPassword returns false
		// afterwards.
		settings.edit().putString("password", null).commit();
	}
	
	public void backToLastActivity()
	{
		setResult(RESULT_OK);
		finish();
	}
	
	private void showExitDialog()
	{
		// OK leaves the user on the screen. Cancel closes it with RESULT_OK and discards unsaved
		// input.
		AlertDialog.Builder exitAlertDialog = new AlertDialog.Builder(this);
    	exitAlertDialog.setTitle(R.string.setting_password_hint);
    	exitAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{	
				
			} 
		});	
		exitAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick (DialogInterface dialog, int whichButton)
			{	
				backToLastActivity();
			} 
		});	
		
		exitAlertDialog.create();
    	exitAlertDialog.show();
	}
}
