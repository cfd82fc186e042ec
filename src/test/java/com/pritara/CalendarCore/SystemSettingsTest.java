/*
 * Checks the zoom factors and HD flag that setCurrentWH derives, and checkW at two widths.
 */
package com.pritara.CalendarCore;

import static org.junit.Assert.*;

import org.junit.Test;

public class SystemSettingsTest {

	// heights over 1024 scale from 800x1280 and mark HD; others from 480x800
	@Test
	public void zoomAndHd() {
		SystemSettings.isHD = false;
		SystemSettings.setCurrentWH(540, 1024);
		// 540 / 480 = 1.125 and 1024 / 800 = 1.28; a height of 1024 is not over the limit.
		assertEquals(1.125f, SystemSettings.getZoomXSize(), 1e-4f);
		assertEquals(1.28f, SystemSettings.getZoomYSize(), 1e-4f);
		assertFalse(SystemSettings.isHD);
		SystemSettings.setCurrentWH(720, 1280);
		// 720 / 800 = 0.9 and 1280 / 1280 = 1.
		assertEquals(0.9f, SystemSettings.getZoomXSize(), 1e-4f);
		assertEquals(1f, SystemSettings.getZoomYSize(), 1e-4f);
		assertTrue(SystemSettings.isHD);
		// checkW is false at a width of 720 and true at 1080.
		assertFalse(SystemSettings.checkW());
		SystemSettings.setCurrentWH(1080, 1920);
		assertTrue(SystemSettings.checkW());
	}
}
