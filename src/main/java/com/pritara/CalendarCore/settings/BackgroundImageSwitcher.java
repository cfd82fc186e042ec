/*
 * Lets the user pick one of fifteen month backgrounds and returns the choice to the caller. The
 * caller passes selectMonth, which sets the month strip, and oldBgRes, which preselects the
 * matching background. A Gallery fed by ImageAdapter shows thumbnails from mThumbIds. Each
 * selection fades the full image from mImageIds into the ImageSwitcher and records its resource id
 * and position. The OK button returns the id as bgNum and a 1-based bgIndex with RESULT_OK.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ViewSwitcher;

import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

/**
 * 變換背景圖
 * 
 */
public class BackgroundImageSwitcher extends Activity implements
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	Gallery g;
	// ========================================================
	ImageAdapter mImageAdapter;
	ImageView monthView;
	ImageView okButton;
	// ========================================================
	private ImageSwitcher mSwitcher;
	/**
	 * Resource id of the chosen background; it stays 0 until onItemSelected runs.
	 */
	private int selectBgId;
	/**
	 * Zero-based gallery position; it is returned plus one.
	 */
	private int selectBgIndex;
	/**
	 * A 1-based month used as an offset from month_a_01.
	 */
	private int selectMonth = 1;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.select_ok) {
				Intent intent = new Intent();
				intent.putExtra("bgNum", selectBgId);
				// The index is 1-based: position 0 is returned as bgIndex 1.
				intent.putExtra("bgIndex", selectBgIndex + 1);
				setResult(RESULT_OK, intent);
				finish();

			}
		}
	};
	
	/** The images/icons pool, including thumbnails */
	private Integer[] mThumbIds = {
			R.drawable.month_bg_01, R.drawable.month_bg_02,
			R.drawable.month_bg_03, R.drawable.month_bg_04,
			R.drawable.month_bg_05, R.drawable.month_bg_06,
			R.drawable.month_bg_07, R.drawable.month_bg_08,
			R.drawable.month_bg_09, R.drawable.month_bg_10,
			R.drawable.month_bg_11, R.drawable.month_bg_12,
			R.drawable.month_bg_13, R.drawable.month_bg_14,
			R.drawable.month_bg_15,

	};

	/** The images/icons resources pool */
	private Integer[] mImageIds = { R.drawable.month_bg_01,
			R.drawable.month_bg_02, R.drawable.month_bg_03,
			R.drawable.month_bg_04, R.drawable.month_bg_05,
			R.drawable.month_bg_06, R.drawable.month_bg_07,
			R.drawable.month_bg_08, R.drawable.month_bg_09,
			R.drawable.month_bg_10, R.drawable.month_bg_11,
			R.drawable.month_bg_12, R.drawable.month_bg_13,
			R.drawable.month_bg_14, R.drawable.month_bg_15

	};
	
	// ========================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隱藏標題

		if(SystemSettings.checkW())
			setContentView(R.layout.month_background_image_switcher_big);
		else
			setContentView(R.layout.month_background_image_switcher);

		Bundle extras = getIntent().getExtras();
		// The caller must supply the selectMonth and oldBgRes extras.
		selectMonth = extras.getInt("selectMonth");
		int oldBgRes = extras.getInt("oldBgRes");//設定道具使用
		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);

		//進入切換視窗就更新月條
		monthView = (ImageView) findViewById(R.id.month_view);
		// The month strip is found by offset: month 3 gives month_a_01 + 2, which relies on the
		// month_a resource ids being consecutive.
		monthView.setBackgroundResource(R.drawable.month_a_01 + (selectMonth-1));

		okButton = (ImageView) findViewById(R.id.select_ok);
		okButton.setOnClickListener(mOnClickListener);
		// ------------------------------------------
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		// ==================================================
		g = (Gallery) findViewById(R.id.gallery);
		mImageAdapter = new ImageAdapter(this);
		g.setAdapter(mImageAdapter);
		// This listener drives both the preview and the selection fields.
		g.setOnItemSelectedListener(this);
		// ==================================================
		
		//設定道具使用,尋找目前使用的背景以及id值
		for(int i=0;i<mImageIds.length;i++)
		{
			if(oldBgRes==mImageIds[i])
			{
				// The animated selection change leads to onItemSelected, which updates the preview
				// and selectBgId and selectBgIndex.
				g.setSelection(i, true);
				break;
			}
			
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// The preview changes with the fade animations set in onCreate.
		mSwitcher.setImageResource(mImageIds[position]);
		selectBgId = mImageIds[position];
		selectBgIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		// Black fills the space left around an image scaled with FIT_CENTER.
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return i;
	}

	// ==================================================
	/**
	 * The Adapter class for the gallery.
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {

		/**
		 * The parent context
		 */
		private Context mContext;

		/**
		 * Simple Constructor
		 * 
		 * @param c
		 *            the current context
		 */
		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// The gallery length comes from the thumbnail array.
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = null;

			// A recycled view is reused; otherwise a new one is built.
			if (convertView == null)
				iv = new ImageView(mContext);
			else
				iv = (ImageView) convertView;

			final BitmapFactory.Options opt = new BitmapFactory.Options();
			// Each call decodes the full resource again; inPurgeable lets the system reclaim the
			// pixel memory on older Android versions.
			opt.inPurgeable = true;
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					mThumbIds[position], opt);
			iv.setImageBitmap(bm);
			// With WRAP_CONTENT, adjustViewBounds keeps the bitmap's aspect ratio.
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return iv;
		}
	}
	// ========================================
}
