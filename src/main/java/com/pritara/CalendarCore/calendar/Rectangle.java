package com.pritara.CalendarCore.calendar;

/**
 * Integer rectangle given by its top-left corner and size.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when the point lies inside; the right and bottom edges are outside.
	 */
	public boolean contains(float px, float py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
