/*
 * A full-screen DrawView collects finger strokes on an off-screen bitmap. Save scales that bitmap
 * into a square the size of a bundled sticker, compresses it to PNG and inserts it into the
 * store_image table. Save and Back both finish with StickerBookActivity.RESULT_BACK.
 */
package com.pritara.CalendarCore.diy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.sticker.StickerBookActivity;
import com.pritara.wanwancalendarHD.R;

import java.io.ByteArrayOutputStream;

/**
 * Draws a sticker with a finger and stores it as a user sticker in store_image.
 */
public class DiyStickerActivity extends Activity {

	DrawView drawView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diy_sticker);

		drawView = new DrawView(this);
		((ViewGroup) findViewById(R.id.diy_draw_area)).addView(drawView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		findViewById(R.id.diy_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSticker();
			}
		});
		findViewById(R.id.diy_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Stores the drawing, fitted into a square the size of a bundled sticker, as PNG bytes under
	 * imgPath "usersticker_<millis>". The book reloads its user stickers only on RESULT_BACK, so
	 * that is what a save returns too.
	 */
	void saveSticker() {
		// The bitmap exists only after layout has given the view a size, because onSizeChanged
		// creates it.
		Bitmap drawing = drawView.getBitmap();
		// The sticker side is appsticker_001's intrinsic width, in pixels for the device density.
		int size = getResources().getDrawable(R.drawable.appsticker_001).getIntrinsicWidth();
		Bitmap sticker = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Matrix fit = new Matrix();
		// CENTER keeps the aspect ratio. For example, a 480x800 drawing fitted into a 120 px
		// square scales by 0.15 to 72x120 and is centred, leaving 24 px transparent on each side.
		fit.setRectToRect(new RectF(0, 0, drawing.getWidth(), drawing.getHeight()),
				new RectF(0, 0, size, size), Matrix.ScaleToFit.CENTER);
		// Bitmap filtering smooths the downscaled strokes.
		new Canvas(sticker).drawBitmap(drawing, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG keeps the transparent background; the quality value has no effect on this lossless
		// format.
		sticker.compress(Bitmap.CompressFormat.PNG, 100, out);

		ContentValues values = new ContentValues();
		// The millisecond timestamp gives each saved sticker its own name.
		values.put("imgPath", "usersticker_" + System.currentTimeMillis());
		values.put("image", out.toByteArray());
		// The name argument is ignored, so the sticker goes into the shared iGameCalendar.db.
		DatabaseHelper iGameDB = new DatabaseHelper(this, null, null, 1);
		iGameDB.setTable("store_image");
		// This creates store_image if it is missing, so the insert has a table to write to.
		iGameDB.createTable();
		iGameDB.insert(values);
		iGameDB.close();

		setResult(StickerBookActivity.RESULT_BACK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(StickerBookActivity.RESULT_BACK);
		finish();
	}

	/**
	 * Finger strokes drawn on a transparent bitmap the size of the view.
	 */
	static class DrawView extends View {
		private Bitmap mBitmap;
		private Canvas mCanvas;
		private Path mPath = new Path();
		private Paint mPaint = new Paint();

		DrawView(Context context) {
			super(context);
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A new bitmap is made on every size change, so any strokes drawn before the change
			// are lost.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			// The save fits the longer side into the sticker, so a stroke stays 1/16 of it wide.
			mPaint.setStrokeWidth(Math.max(w, h) / 16f);
		}

		Bitmap getBitmap() {
			return mBitmap;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Finished strokes come from the bitmap. The stroke still being drawn is painted live
			// on top of them.
			canvas.drawBitmap(mBitmap, 0, 0, null);
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch-down starts a new subpath at the finger.
				mPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				mPath.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				mPath.lineTo(x, y);
				// On lift the stroke is drawn into the bitmap and the path is cleared, so the path
				// only ever holds the current stroke.
				mCanvas.drawPath(mPath, mPaint);
				mPath.reset();
				break;
			}
			invalidate();
			// Returning true means the view keeps receiving the move and up events of the gesture.
			return true;
		}
	}
}
