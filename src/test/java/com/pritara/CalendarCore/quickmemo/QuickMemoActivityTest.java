/*
 * Checks the quick memo screen on a large screen. An ad label is the root's last child and sits
 * just above the delete button. Typed text is saved when Back finishes the screen, and a confirmed
 * delete clears both the editor and the stored memo.
 */
package com.pritara.CalendarCore.quickmemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.pritara.wanwancalendarHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class QuickMemoActivityTest {

	@Test
	public void memoIsKeptUntilDeletedUnderTheAd() {
		QuickMemoActivity memo = open();
		ViewGroup root = (ViewGroup) memo.findViewById(R.id.root_layout);
		TextView ad = (TextView) root.getChildAt(root.getChildCount() - 1);
		assertEquals("Ad", ad.getText().toString());
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The ad's bottom edge, its translation plus its height, must equal the delete button's
		// top, so the ad ends exactly where the button begins.
		assertEquals(memo.findViewById(R.id.quickmemo_delete).getTop(), (int) ad.getTranslationY() + ad.getHeight());

		edit(memo).setText("milk\neggs");
		memo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(memo.isFinishing());

		memo = open();
		assertEquals("milk\neggs", edit(memo).getText().toString());
		memo.findViewById(R.id.quickmemo_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(memo.getString(R.string.delete_title), shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", edit(memo).getText().toString());
		// A fresh screen that opens empty proves the delete also removed the saved memo, not just
		// the visible text.
		assertEquals("", edit(open()).getText().toString());
	}

	static QuickMemoActivity open() {
		return Robolectric.buildActivity(QuickMemoActivity.class).setup().get();
	}

	static EditText edit(QuickMemoActivity memo) {
		return (EditText) memo.findViewById(R.id.quickmemo_edit);
	}
}
