/*
 * Screen with two buttons: one opens the gift-code screen by its explicit class name, and the
 * other ends this screen.
 */
package com.pritara.CalendarCore.inappv3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pritara.wanwancalendarHD.R;

/**
 * Ways to more coins: a gift code. Back returns RESULT_OK so the shop refreshes its balance.
 */
public class MoreCoinsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coins);
		findViewById(R.id.more_coins_giftcode).setOnClickListener(mOnClickListener);
		findViewById(R.id.more_coins_back).setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.more_coins_giftcode) {
				Intent intent = new Intent();
				// Started without a request for a result, so this screen stays underneath until
				// its back button ends it.
				intent.setClassName("com.pritara.wanwancalendarHD",
						"com.pritara.CalendarCore.settings.GiftCodeActivity");
				startActivity(intent);
			} else if (v.getId() == R.id.more_coins_back) {
				// Reports RESULT_OK even when no code was entered, so the result alone does not
				// tell the caller whether coins changed.
				setResult(RESULT_OK);
				finish();
			}
		}
	};
}
