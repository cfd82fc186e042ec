/*
 * Robolectric tests for the sticker book picker. They cover swiping through pages, locked pages
 * and their purchase screen, picking a sticker as the activity's result, drawing and saving user
 * stickers, deleting them in edit mode, and how user pages add page dots. setUp mounts external
 * storage, creates the pritara folder and resets every purchase. Touches are sent as down, move
 * and up events, and the main looper then runs one second ahead. The static counter next keeps
 * user sticker names unique across tests.
 */
package com.pritara.CalendarCore.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.CalendarCore.diy.DiyStickerActivity;
import com.pritara.wanwancalendarHD.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class StickerBookActivityTest {
	/**
	 * Prefix of the resource URIs that grid items and results are expected to carry.
	 */
	static final String RES = "android.resource://com.pritara.wanwancalendarHD/";
	/**
	 * Never reset, so names from earlier tests in the same run don't repeat; next - 1 names the
	 * most recently added sticker.
	 */
	static int next;
	StickerBookActivity a;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder where user sticker PNG files are expected.
		new File(Environment.getExternalStorageDirectory(), "pritara").mkdirs();
		SystemSettings.isHD = false;
		SystemSettings.setCurrentWH(800, 1280);
		Field f = CalendarSettings.class.getDeclaredField("boughtProducts");
		f.setAccessible(true);
		((Set<?>) f.get(null)).clear();
		// Clears stored purchases before loadDB, so no book or item stays unlocked from an earlier
		// test.
		RuntimeEnvironment.getApplication().getSharedPreferences("BuySettings", 0).edit().clear().commit();
		BuySettings.loadDB(RuntimeEnvironment.getApplication());
	}

	void open() {
		a = Robolectric.buildActivity(StickerBookActivity.class).setup().get();
		settle();
	}

	static void settle() {
		// Advances the main looper's clock by one second, running anything posted with a delay up
		// to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Down at the start point, a move to the end point 20 ms later, and up there at 40 ms; equal
	 * points make a tap.
	 */
	static void touch(View v, int x0, int y0, int x1, int y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x1, y1, 0));
		settle();
	}

	/**
	 * Inserts n rows with a one-byte image, named usersticker_ plus the running counter.
	 */
	static void addStickers(int n) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 1);
		db.setTable("store_image");
		db.createTable();
		for (int i = 0; i < n; i++) {
			ContentValues v = new ContentValues();
			v.put("imgPath", "usersticker_" + next++);
			v.put("image", new byte[] { 1 });
			db.insert(v);
		}
		db.close();
	}

	/**
	 * Draws two strokes and saves; i may be null when no screen waits for the result.
	 */
	static DiyStickerActivity draw(Intent i) {
		DiyStickerActivity d = Robolectric.buildActivity(DiyStickerActivity.class, i).setup().get();
		View v = ((ViewGroup) d.findViewById(R.id.diy_draw_area)).getChildAt(0);
		touch(v, 50, 50, 200, 200);
		touch(v, 300, 100, 300, 600);
		d.findViewById(R.id.diy_save).performClick();
		return d;
	}

	GridView grid() {
		return (GridView) a.findViewById(R.id.sticker_grid);
	}

	/**
	 * The sign of n sets the direction. n = 2 drags from x 300 to 200 twice, and n = -1 drags from
	 * 100 to 200 once. With n = 0 the loop never runs, so the division by zero is never reached.
	 */
	void swipe(int n) {
		for (int i = 0; i < Math.abs(n); i++)
			touch(grid(), 200 + n / Math.abs(n) * 100, 100, 200, 100);
	}

	View tap(int i) {
		View c = grid().getChildAt(i);
		// Taps 10 px inside child i's top-left corner.
		touch(grid(), c.getLeft() + 10, c.getTop() + 10, c.getLeft() + 10, c.getTop() + 10);
		return c;
	}

	ViewGroup dots() {
		return (ViewGroup) a.findViewById(R.id.point_layout);
	}

	Intent started(String cls, String buyItem) {
		// Takes the next started intent out of the queue and checks its class below
		// com.pritara.CalendarCore and its buyItem.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.pritara.CalendarCore." + cls, i.getComponent().getClassName());
		assertEquals(buyItem, i.getStringExtra("buyItem"));
		return i;
	}

	@Test
	public void bundledPagesSwipeLockAndPick() {
		open();
		// A bundled page holds 20 stickers and there are six page dots.
		assertEquals(20, grid().getAdapter().getCount());
		assertEquals(6, dots().getChildCount());
		swipe(2);
		View lock = a.findViewById(R.id.sticker_page_lock);
		assertTrue(lock.isShown());
		assertEquals("Sticker book 3 is locked", ((TextView) a.findViewById(R.id.sticker_page_num)).getText().toString());
		// The current page is marked by its dot: page 1's dot has no drawable and page 3's has
		// one.
		assertNull(((ImageView) dots().getChildAt(0)).getDrawable());
		assertNotNull(((ImageView) dots().getChildAt(2)).getDrawable());
		tap(4);
		// A tap on a locked page picks nothing and leaves the book open.
		assertFalse(a.isFinishing());
		lock.performClick();
		started("inappv3.BuyActivity", "sticker_03");

		swipe(-2);
		// Back on page 1, cell 4 picks appsticker_005 and returns its resource URI and the touch
		// point.
		View c = tap(4);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("appsticker_005", r.getStringExtra("stickerIndex"));
		assertEquals(RES + R.drawable.appsticker_005, r.getData().toString());
		assertEquals(c.getLeft() + 10, r.getIntExtra("x", -1));
		assertEquals(c.getTop() + 10 + 76, r.getIntExtra("y", -1));
	}

	@Test
	public void drawSavePick() {
		open();
		for (int n = 1; n <= 2; n++) {
			a.findViewById(R.id.sticker_draw_button).performClick();
			Intent i = started("diy.DiyStickerActivity", null);
			DiyStickerActivity d = draw(i);
			assertTrue(d.isFinishing());
			shadowOf(a).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
			settle();
			// Each saved drawing adds one cell, and the finished result is handed back under the
			// draw request.
			assertEquals(n, grid().getChildCount());
		}
		// Six bundled pages plus one page of user stickers.
		assertEquals(7, dots().getChildCount());
		tap(1);
		Intent r = shadowOf(a).getResultIntent();
		String key = r.getStringExtra("stickerIndex");
		assertTrue(key.startsWith("usersticker_"));
		assertEquals("file:///sdcard/pritara/" + key + ".png", r.getData().toString());
		assertEquals(2, StickerBookActivity.getDBSticker(a).size());
	}

	@Test
	public void editModeDeletesRowAndFile() {
		addStickers(1);
		open();
		View edit = a.findViewById(R.id.sticker_edit_button);
		edit.performClick();
		tap(0);
		View badge = a.findViewById(R.id.button_delete);
		assertTrue(badge.isShown());
		// The sticker added above is expected as a PNG file named after its row.
		File png = new File(Environment.getExternalStorageDirectory(), "pritara/usersticker_" + (next - 1) + ".png");
		assertTrue(png.exists());
		badge.performClick();
		settle();
		assertFalse(png.exists());
		assertEquals(0, StickerBookActivity.getDBSticker(a).size());
		assertEquals(6, dots().getChildCount());
		assertEquals(RES + R.drawable.appsticker_001, grid().getAdapter().getItem(0).toString());
		assertFalse(a.EDIT_MODE);
		assertFalse(edit.isShown());
		assertFalse(badge.isShown());
	}

	@Test
	public void drawWithEightStickersOpensPurchase() {
		// With eight user stickers already stored, drawing another opens the purchase screen for
		// the DIY sticker item.
		addStickers(8);
		open();
		a.findViewById(R.id.sticker_draw_button).performClick();
		started("inappv3.BuyActivity", BuySettings.DIYSTICKER_ITEM);
	}

	@Test
	public void shopUnlocksBook() {
		open();
		swipe(2);
		a.findViewById(R.id.shop_button).performClick();
		Intent shop = started("inappv3.ShoppingActivity", null);
		// Unlocks book index 2, the page swiped to. A cancelled return from the shop is enough to
		// hide the lock.
		BuySettings.setStickerItemOpen(a, 2);
		shadowOf(a).receiveResult(shop, Activity.RESULT_CANCELED, null);
		assertFalse(a.findViewById(R.id.sticker_page_lock).isShown());
		assertFalse(a.findViewById(R.id.sticker_page_num).isShown());
	}

	@Test
	public void userPageArithmetic() {
		for (int i = 0; i < 20; i++)
			draw(null);
		open();
		// Twenty user stickers fill one user page: seven dots, with user pages placed before the
		// bundled ones.
		assertEquals(7, dots().getChildCount());
		assertEquals(20, grid().getChildCount());
		tap(19);
		assertTrue(shadowOf(a).getResultIntent().getStringExtra("stickerIndex").startsWith("usersticker_"));
		swipe(1);
		assertEquals(RES + R.drawable.appsticker_001, grid().getAdapter().getItem(0).toString());
		addStickers(1);
		open();
		// A 21st sticker adds an eighth page, which holds only that one sticker.
		assertEquals(8, dots().getChildCount());
		swipe(1);
		assertEquals(1, grid().getAdapter().getCount());
		// Eight forward swipes, more than the six pages left, end on the sixth bundled page: 20 ×
		// 5 + 1 = 101.
		swipe(8);
		assertEquals(RES + R.drawable.appsticker_101, grid().getAdapter().getItem(0).toString());
	}
}
