package com.pritara.CalendarCore.Cards;

import android.graphics.Color;

/**
 * The text block of a diary page, in screen pixels, with its text colour.
 */
public class TextInfo {
	public int x;
	public int y;
	public int w;
	public int h;
	public int textColor = Color.BLACK;

	public TextInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
