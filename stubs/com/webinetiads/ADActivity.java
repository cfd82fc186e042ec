// Stand-in for the webinetiads ad library: an Activity that places a plain "Ad" banner (320x50 dp) into a
// layout at a set position, unless ADSettings.setNoAd() was called. No network.
package com.webinetiads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ADActivity extends Activity {
	private ViewGroup adLayout;
	private TextView adView;
	private int adUnit;
	private int adLog;
	private int adX;
	private int adY;

	/** layout: where the banner goes (a RelativeLayout or FrameLayout, placed by translation from its top-left). */
	public void initAd(ViewGroup layout, int unit) {
		adLayout = layout;
		adUnit = unit;
		adView = new TextView(this);
		adView.setText("Ad");
		adView.setGravity(Gravity.CENTER);
		adView.setTextColor(Color.WHITE);
		adView.setBackgroundColor(Color.GRAY);
	}

	/** Number the shown ad is logged under. */
	public void setADLog(int log) {
		adLog = log;
	}

	/** Banner width and height in pixels. */
	public Point getAD_WH() {
		float density = getResources().getDisplayMetrics().density;
		return new Point((int) (320 * density + 0.5f), (int) (50 * density + 0.5f));
	}

	public void setPutPosition(int x, int y) {
		adX = x;
		adY = y;
		if (adView != null) {
			adView.setTranslationX(x);
			adView.setTranslationY(y);
		}
	}

	public void showAd() {
		if (adView == null || ADSettings.isNoAd()) {
			return;
		}
		if (adView.getParent() == null) {
			Point wh = getAD_WH();
			adLayout.addView(adView, new ViewGroup.LayoutParams(wh.x, wh.y));
		}
		setPutPosition(adX, adY);
		adView.setVisibility(View.VISIBLE);
		Log.d("ADActivity", "ad unit " + adUnit + " shown, log " + adLog + ", at " + adX + "," + adY);
	}

	public void hideAd() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
}
