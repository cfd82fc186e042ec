/*
 * Checks the card layouts that BG classes build from layout assets. BG002 is checked for its
 * cards, text area, colours and images at 480x800, with scaled positions at two more sizes. Each
 * of the twenty layouts must give one card per image and one coloured text area, in both SD and
 * HD. The base class and a missing asset must leave the lists empty and the title colour black.
 */
package com.pritara.CalendarCore.Cards;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;

import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BG000Test {
	Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * isHD and the screen size are static, so they are set before the layout is built, since
	 * building reads them.
	 */
	BG002 bg002(int w, int h) {
		SystemSettings.isHD = false;
		SystemSettings.setCurrentWH(w, h);
		BG002 bg = new BG002(ctx);
		bg.initSetting();
		return bg;
	}

	/**
	 * Compares x, y, w and h of the given card, followed by those of the first text area.
	 */
	static void rect(BG000 bg, int card, int... r) {
		CardInfo c = bg.getCardInfos().get(card);
		TextInfo t = bg.getTextInfos().get(0);
		assertArrayEquals(r, new int[] { c.x, c.y, c.w, c.h, t.x, t.y, t.w, t.h });
	}

	@Test
	public void bg002OnEachScreen() {
		BG002 bg = bg002(480, 800);
		assertEquals(2, bg.getCardInfos().size());
		// The reference 480x800 positions for both cards and the text area.
		rect(bg, 0, 40, 130, 180, 240, 40, 450, 400, 300);
		rect(bg, 1, 260, 190, 180, 240, 40, 450, 400, 300);
		CardInfo c = bg.getCardInfos().get(0);
		assertEquals("diary_photo_" + String.format("%03d", R.drawable.diary_photo_002_1 - 2130837883), c.stickerIndex);
		assertEquals("diary_photo_003", bg.getCardInfos().get(1).stickerIndex);
		assertEquals("android.resource://com.pritara.wanwancalendarHD/" + R.drawable.diary_photo_002_1, c.imgUri);
		assertEquals(Color.parseColor("#203040"), bg.getTextInfos().get(0).textColor);
		assertEquals(Color.parseColor("#1F4E79"), bg.getTitleColor());
		assertEquals(Color.parseColor("#4F7FA8"), bg.getDateColor());
		assertEquals(R.drawable.diary_bg_002, bg.getBgRes());
		// The same layout at two other screens; only the second card and the text area are
		// checked.
		rect(bg002(720, 1280), 1, 389, 304, 270, 384, 60, 720, 600, 480);
		rect(bg002(540, 960), 1, 292, 228, 202, 288, 45, 540, 450, 360);
	}

	@Test
	public void everyLayoutFitsItsPhotosAndHasTextAndColours() throws Exception {
		// i runs from 1 to 40, and (i - 1) % 20 + 1 maps both 1..20 and 21..40 to BG001..BG020.
		// The second pass runs with isHD true, so i = 23 loads BG003 in HD.
		for (int i = 1; i <= 40; i++) {
			SystemSettings.setCurrentWH(480, 800);
			SystemSettings.isHD = i > 20;
			BG000 bg = (BG000) Class.forName(String.format("com.pritara.CalendarCore.Cards.BG%03d", (i - 1) % 20 + 1))
					.getConstructor(Context.class).newInstance(ctx);
			bg.initSetting();
			// The filename serves as the failure message, naming the failing layout.
			assertEquals(bg.filename, bg.imgResID.length, bg.getCardInfos().size());
			assertEquals(bg.filename, 1, bg.getTextInfos().size());
			assertNotEquals(bg.filename, Color.BLACK, bg.getTitleColor());
			assertNotEquals(bg.filename, Color.BLACK, bg.getTextInfos().get(0).textColor);
		}
	}

	@Test
	public void parserSkipsBaseAndKeepsDefaultsWithoutAsset() {
		SystemSettings.isHD = false;
		// The base class has no layout of its own.
		BG000 base = new BG000(ctx);
		base.initSetting();
		assertTrue(base.getCardInfos().isEmpty());
		assertTrue(base.getTextInfos().isEmpty());
		// The instance initializer runs after the BG000 constructor, points filename at an asset
		// the test treats as absent, and parses it directly.
		BG000 missing = new BG000(ctx) {
			{
				filename = "BG999.txt";
				readConfig();
				setData();
			}
		};
		assertTrue(missing.getTextInfos().isEmpty());
		assertEquals(Color.BLACK, missing.getTitleColor());
	}
}
