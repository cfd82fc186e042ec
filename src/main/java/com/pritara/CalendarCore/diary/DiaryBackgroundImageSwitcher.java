/*
 * A gallery of the ten diary backgrounds drives an ImageSwitcher preview, and each selection
 * records its position. OK acts on the last recorded position. Outside the shop OK returns the
 * selection at once. From the shop it checks BuySettings.openDiaryBg and either shows a toast that
 * the background is already open or asks for confirmation first. Nothing is unlocked or paid for
 * here: the result only names the chosen background.
 */
package com.pritara.CalendarCore.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

/**
 * Diary background picker, laid out like BackgroundImageSwitcher. OK returns bgNum (drawable id)
 * and the 1-based bgIndex. Opened from the shop ("fromshop" 1), OK first confirms the purchase
 * with "buyMsg"; a background that is already open is not offered for sale.
 */
public class DiaryBackgroundImageSwitcher extends Activity implements
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	// Same order as BuySettings.openDiaryBg.
	private final int[] mImageIds = { R.drawable.diary_bg_001,
			R.drawable.diary_bg_002, R.drawable.diary_bg_003,
			R.drawable.diary_bg_004, R.drawable.diary_bg_005,
			R.drawable.diary_bg_006, R.drawable.diary_bg_007,
			R.drawable.diary_bg_008, R.drawable.diary_bg_009,
			R.drawable.diary_bg_010 };

	private ImageSwitcher mSwitcher;
	/**
	 * 0-based gallery position. It starts at 0, the first background, until the gallery reports a
	 * selection.
	 */
	private int selectBgIndex;
	private boolean fromShop;
	private String buyMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both layout variants must contain the month_view, select_ok, switcher and gallery ids
		// used below.
		if (SystemSettings.checkW())
			setContentView(R.layout.month_background_image_switcher_big);
		else
			setContentView(R.layout.month_background_image_switcher);

		// A missing extra or any value other than 1 means the screen was not opened from the shop.
		fromShop = getIntent().getIntExtra("fromshop", 0) == 1;
		// This may be null when the screen is not opened from the shop; it is only read by the
		// purchase confirmation dialog.
		buyMsg = getIntent().getStringExtra("buyMsg");

		// The month strip of the shared layout has no use here.
		findViewById(R.id.month_view).setVisibility(View.GONE);
		findViewById(R.id.select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOk();
			}
		});

		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

		Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new ImageAdapter(this, mImageIds));
		g.setOnItemSelectedListener(this);
	}

	private void selectOk() {
		if (!fromShop) {
			returnSelection();
		} else if (BuySettings.openDiaryBg[selectBgIndex]) {
			Toast.makeText(this, R.string.screens_bg_opened, Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.buy_check);
			builder.setMessage(buyMsg);
			// Only a confirmed purchase returns the selection. Cancel just closes the dialog and
			// leaves the picker open.
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					returnSelection();
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	}

	private void returnSelection() {
		Intent intent = new Intent();
		// The drawable id and the index both come from the same position.
		intent.putExtra("bgNum", mImageIds[selectBgIndex]);
		// bgIndex is 1-based: for example, position 2 gives bgIndex 3, which is diary_bg_003.
		intent.putExtra("bgIndex", selectBgIndex + 1);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// The adapter was built on this same array, so the gallery position indexes it directly.
		mSwitcher.setImageResource(mImageIds[position]);
		selectBgIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		// The black fill shows around the image where FIT_CENTER leaves margins.
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return i;
	}

	/**
	 * Gallery of drawables, one image a cell; the help pages use it too.
	 */
	public static class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int[] mImageIds;

		public ImageAdapter(Context c, int[] imageIds) {
			mContext = c;
			mImageIds = imageIds;
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			// The item is the position itself, because the adapter holds only resource ids.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused and gets its image and layout params set again each time.
			ImageView iv = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
			iv.setImageResource(mImageIds[position]);
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return iv;
		}
	}
}
