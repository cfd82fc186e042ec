/*
 * Lets the user redeem a gift code: the code is checked on the device, then sent to a remote
 * server, and the reward named by the server is offered in a dialog. On submit, the code must
 * start with C, U or S (either case) and have at least ten characters; otherwise the failure
 * dialog opens without any network call. linkToServer posts the code together with device, OS and
 * app version as a URL-encoded form. It parses the plain-text reply as an integer and passes that
 * number to showGiftDialog. The code's first letter then decides the reward: coins, a gift item or
 * the sticker item.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GiftCodeActivity extends Activity {

	ImageView backButton;
	ImageButton submitButton;
	EditText promoteText;
	Context mContext;
	public final int CALL_INAPP=0;
	boolean loadOK=false;
	/**
	 * Holds the amount from the server so that the coin dialog's OK listener, which runs later,
	 * can read it.
	 */
	int getCoins=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext=this;
		super.onCreate(savedInstanceState);
		
		// When SystemSettings.checkW() is true, the big variant of the layout is used. Both
		// layouts must contain the same view ids.
		if (SystemSettings.checkW()) {
			setContentView(R.layout.gift_code_big);
		}else{
			setContentView(R.layout.gift_code);
		}
		
		backButton = (ImageView) findViewById(R.id.morecoins_back);
		submitButton=(ImageButton)findViewById(R.id.promote_code_submit);
		submitButton.setOnClickListener(mOnClickListener);
		backButton.setOnClickListener(mOnClickListener);
		promoteText=(EditText)findViewById(R.id.promote_code_edit);
	}

	public void backToLastActivity()
	{
        setResult(RESULT_OK);
        finish();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick (View v)
		{
			if (v.getId() == backButton.getId() ) 
			{
				backToLastActivity();
			}else if (v.getId() == submitButton.getId()) {
				// Empty input never reaches the substring call below, because substring(0, 1)
				// needs at least one character.
				if (promoteText.getText().length()>0) {
					
					String type=promoteText.getText().toString().substring(0, 1);
					if (type.equals("C") || type.equals("c") || type.equals("U") || type.equals("u") || type.equals("S") || type.equals("s") ) {
						// For example, "C123" passes the letter check but has length 4, so it
						// fails here. "X123456789" fails the letter check. "c123456789" reaches
						// the server.
						if (promoteText.getText().toString().length()<10) {
							showGiftDialog(0);
						}else {
							linkToServer();
						}
					}else {
						showGiftDialog(0);
					}
					
				}else {
					showGiftDialog(0);
				}
			}
		}
	};
	
	//按下返回鍵
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_OK before the key is passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLastActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void linkToServer() {
		Log.i("com.pritara.wanwancalendarHD","postToServer..................");
		
		// On API levels above 10, permitAll lets the blocking HTTP call below run on the UI
		// thread, which the default thread policy would stop.
		if(android.os.Build.VERSION.SDK_INT > 10 ){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		//建立一個空的Http request
		HttpPost httpRequest =new HttpPost("http://giftcode.example/GiftCode/checkGiftCode?");
		Log.i("com.pritara.wanwancalendarHD","gift code..................");
		String versionName="";
		try {
			versionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		//將所要傳遞的資料轉換成 NameValuePair 物件
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		// The server reads these form fields by name. The code is sent exactly as typed, including
		// case.
		parms.add(new BasicNameValuePair("appid","2") );
		parms.add(new BasicNameValuePair("code",promoteText.getText().toString() ) );
		parms.add(new BasicNameValuePair("device",SystemSettings.getDevice() ) );
		parms.add(new BasicNameValuePair("OSVer",SystemSettings.getVersion() ) );
		parms.add(new BasicNameValuePair("AppVer",versionName) );

		try {
			//將建用 parms 內容轉換成 Entity 物件
			UrlEncodedFormEntity entity =new UrlEncodedFormEntity(parms , "UTF-8");
			//設置好 httpRequest 內容
			httpRequest.setEntity(entity);
			try {
				//要求對 server 進行資料存取與回應...
				HttpResponse httpResponse =new DefaultHttpClient().execute(httpRequest);
				//確認 HTTP 回應狀態是否為 200 OK
				//若正常則取出回應文字內容
				if (httpResponse.getStatusLine().getStatusCode()==200){
					//取得回應文字
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					
					// Removes line breaks so the reply parses as a number. For example, "150\r\n"
					// becomes "150".
					while (strResult.contains("\n") || strResult.contains("\r")) {
						strResult=strResult.replaceAll("\n", "");
						strResult=strResult.replaceAll("\r", "");
					}
					
					// A reply that is not an integer throws NumberFormatException here, which the
					// generic catch below turns into the failure dialog.
					int amount=Integer.valueOf(strResult).intValue();
					showGiftDialog(amount);
				}
			} catch (ClientProtocolException e) {
				showGiftDialog(0);
			} catch (IOException e) {
				showGiftDialog(0);
			}catch (Exception ex) {
				showGiftDialog(0);
			}
		} catch (UnsupportedEncodingException e) {
			showGiftDialog(0);
		}
	}
	
	private void showGiftDialog(int amount){
		AlertDialog.Builder giftAlertDialog = new AlertDialog.Builder(this);
    	giftAlertDialog.setTitle("");
    	// Zero or a negative reply shows the failure message. So does any error path, since those
    	// all pass 0.
    	if(amount>0) {
    		getCoins=amount;
    		
    		// The reward kind comes from the first letter of the code, read again from the edit
    		// field. If the letter matches none of the three branches, the dialog has only an
    		// empty title.
    		String type=promoteText.getText().toString().substring(0, 1);
    		if (type.equals("C") || type.equals("c") ) {
    			String getCoinStr=getString(R.string.buy_getcoin);
        		getCoinStr=getCoinStr.replace("xxxx", String.valueOf(getCoins));
        		giftAlertDialog.setMessage(getCoinStr);
    			
        		giftAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialog, int whichButton)
					{	
						// The coin grant happens only when OK is pressed, and this branch leaves
						// the activity open.
						BuySettings.setMyCoins(mContext,getCoins);
					} 
				});	
			}else if (type.equals("U") || type.equals("u")) {
				giftAlertDialog.setMessage(R.string.more_coin_getgift);
				giftAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialog, int whichButton)
					{	
						// Stores the gift item, reads it back as a string and applies it to the
						// calendar settings, then closes with RESULT_OK.
						BuySettings.setGiftItem(mContext);
						String gitStr=BuySettings.getMyGiftItem(mContext);
						CalendarSettings.setCalendar(gitStr);
						
						setResult(RESULT_OK);
						finish();
					} 
				});
			}else if (type.equals("S") || type.equals("s")) {
				giftAlertDialog.setMessage(R.string.giftcode_sticker);
				giftAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick (DialogInterface dialog, int whichButton)
					{	
						// Records the sticker item as bought through BuySettings, then closes the
						// screen.
						BuySettings.setBuyItem(mContext,BuySettings.HIDE_STICKER_ITEM);
						setResult(RESULT_OK);
						finish();
					} 
				});
			}
    	}else {
			// The OK button only dismisses the dialog, so the user can retype the code.
			giftAlertDialog.setMessage(R.string.more_coin_fail);
			giftAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick (DialogInterface dialog, int whichButton)
				{	
				} 
			});
		}
		
		giftAlertDialog.create();
    	giftAlertDialog.show();
	}
}
