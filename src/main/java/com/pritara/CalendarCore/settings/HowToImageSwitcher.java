/*
 * Help pager with a Gallery of thumbnails above an ImageSwitcher that shows the chosen page. A
 * gallery selection is the single path that changes pages: onItemSelected records currentPage and
 * swaps the image. A tap on the switcher only asks the gallery to select the next page.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.pritara.CalendarCore.diary.DiaryBackgroundImageSwitcher;
import com.pritara.wanwancalendarHD.R;

/**
 * Help: pages of help images, picked in the gallery or stepped through by tapping the page. OK
 * closes.
 */
public class HowToImageSwitcher extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	private final int[] mImageIds = { R.drawable.set_howto_01, R.drawable.set_howto_02, R.drawable.set_howto_03, R.drawable.set_howto_04,
			R.drawable.set_howto_05 };
	private ImageSwitcher mSwitcher;
	private Gallery g;
	/**
	 * Position of the page shown; it changes only through onItemSelected.
	 */
	private int currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.howto_image_switcher);

		findViewById(R.id.howto_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		mSwitcher = (ImageSwitcher) findViewById(R.id.howto_switcher);
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		mSwitcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops at the last page: with five images, a tap on page 4 does nothing.
				if (currentPage < mImageIds.length - 1) {
					// The gallery's selection change calls onItemSelected, which advances
					// currentPage and the image.
					g.setSelection(currentPage + 1, true);
				}
			}
		});

		g = (Gallery) findViewById(R.id.howto_gallery);
		g.setAdapter(new DiaryBackgroundImageSwitcher.ImageAdapter(this, mImageIds));
		g.setOnItemSelectedListener(this);
		// Shows the first page before any selection event arrives.
		mSwitcher.setImageResource(mImageIds[0]);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		currentPage = position;
		mSwitcher.setImageResource(mImageIds[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFFFFFFFF);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return i;
	}
}
