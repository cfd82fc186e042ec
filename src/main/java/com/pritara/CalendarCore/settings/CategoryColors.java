package com.pritara.CalendarCore.settings;

/**
 * Category colours. The category tables store an index into arrays; screens turn it into the ARGB
 * colour with arrays[index].
 */
public class CategoryColors {
	public static final int[] arrays = { 0xFFE8584F, 0xFFF39A3C, 0xFFF2CC2E, 0xFF9BC53D,
			0xFF4CAF6E, 0xFF3FB6B0, 0xFF4A90D9, 0xFF5C6BC0, 0xFF9B59B6, 0xFFE56FA6,
			0xFF8D6E63, 0xFF7F8C8D };

	/**
	 * Index of an ARGB colour in arrays, or 0 when it is not one of them.
	 */
	public static int indexOf(int color) {
		for (int i = 0; i < arrays.length; i++) {
			if (arrays[i] == color) {
				return i;
			}
		}
		return 0;
	}
}
