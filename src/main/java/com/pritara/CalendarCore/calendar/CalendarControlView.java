/*
 * Draws a six-by-seven month grid on an Android view and turns taps and drags on it into a
 * selected cell range. setDays fills drawDate and notDrawDate with day numbers for the previous,
 * current and next month and marks which cells are shown and touchable. The setters hand in
 * per-cell lunar dates, festival names, diary flags and event titles, all indexed the same way.
 * onTouchEvent records the start and end cell, repaints, and posts a message to the handler on
 * release. onDraw paints the selection, then the day numbers, then, while neither isRunning nor
 * isClick is set, diaries, events and festival overlays. setHandler derives checkW from the
 * current w, so it should follow setLayout.
 */
package com.pritara.CalendarCore.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;

/**
 * setDays must run before any cell is painted, and setHandler must run before any touch release.
 * drawEvent needs festivalDate whenever both title lists are set.
 */
public class CalendarControlView extends View {

    /**
     * Set from outside; while either is true, onDraw skips diaries, events and festival overlays
     * and paints only the selection and day numbers.
     */
    public boolean isClick;
    public boolean isRunning;
    
    /**
     * Receives a message with what 1 on each release inside the touchable grid; only setHandler
     * assigns it.
     */
    private Handler mHandler;

	public final String DEBUG = "com.pritara.Catlendar.calendar.CalendarControlView";

	public final int CHINESE_DAYS = 1;
	public final int TAIWAN_DAYS = 2;

	/**
	 * Cell of the latest touch, recomputed on every touch event inside touchRect.
	 */
	int row = 0;
	int col = 0;

	/**
	 * Cell width and height in pixels, derived from touchRect in the constructor and in setLayout.
	 */
	int w = 0;
	int h = 0;

	Paint mPaint = new Paint();

	/**
	 * Six week rows of seven days; every per-cell array and list is indexed 0..41 left to right,
	 * top to bottom.
	 */
	final int totalDays = 42;

	/**
	 * Translucent fills for today's cell in drawDays: June, October and December get their own,
	 * and all other months reuse JuneColor.
	 */
	int JuneColor = Color.argb(153, 51, 204, 100);
	int OctoberColor = Color.argb(153, 255, 153, 153);
	int DecemberColor = Color.argb(153,255, 153, 51);
	/**
	 * Fill for the touched cell or dragged range, painted first in onDraw so text lands on top.
	 */
	int selectColor = Color.argb(153, 204, 204, 204);
	int eventColor = Color.argb(153, 222, 238, 42);
	int event2Color = Color.argb(153, 57, 91, 200);
	int chineseColor = Color.argb(200, 16, 87, 16);
	int festivalColor = Color.BLUE;
	int notThisMonthColor = Color.GRAY;

	/**
	 * Month number from setDays, used only to choose today's highlight color.
	 */
	int thisMonth = 1;

	ArrayList<String> chineseDate = null;
	ArrayList<Boolean> hasDiary = null;
	ArrayList<String> festivalDate = null;
	
	ArrayList<String> Event_title_1 = null;
	ArrayList<String> Event_title_2 = null;

	ArrayList<Integer> Event_color_1 = null;
	ArrayList<Integer> Event_color_2 = null;

	private int today;

	boolean todayMonth = true;

	/**
	 * Baseline of the first event title within a cell; title_1_new_* replace these in cells that
	 * show a festival name. setOffset overwrites all offsets with scaled dimensions.
	 */
	int title_1_x = 4;
	int title_1_y = 38;

	int title_1_new_x = 4;
	int title_1_new_y = 38;
    
	/**
	 * Label insets: rx and ry offset the left and top from the cell corner, rw is added to the
	 * cell's right edge, and rh to a bottom placed a quarter cell height down.
	 */
	int title_1_new_rx = 4;
	int title_1_new_ry = 22;
	int title_1_new_rw = -1;
	int title_1_new_rh = 22;
	
	int title_1_rx = 4;
	int title_1_ry = 22;
	int title_1_rw = -1;
	int title_1_rh = 22;

	int title_2_x = 4;
	int title_2_y = 62;

	int title_2_rx = 4;
	int title_2_ry = 45;
	int title_2_rw = -1;
	int title_2_rh = 45;

	int date_x = 5;
	int date_y = 18;

	int diary_x = 55;
	int diary_y = 50;

	int showday_x = 65;
	int showday_y = 17;

	int showday_new_x = 65;
	int showday_new_y = 17;
	
	
	int textSize_small = 10;
	int textSize_normal = 16;
	int textSize_large = 20;

	int day_textSize = textSize_normal;
	int title_1_textSize = textSize_normal;
	int title_2_textSize = textSize_normal;
	int date_textSize = textSize_normal;
	int diary_textSize = textSize_normal;
	int showday_textSize = textSize_normal;

	/**
	 * Per-cell state from setDays: 1 for a day of this month, 0 for a shown day of an adjacent
	 * month (drawn gray), -1 for a hidden cell that no draw method paints.
	 */
	int[] notDrawDate = new int[totalDays];

	/**
	 * Pixel budget for one event title; it stays 0 until setHandler runs.
	 */
	int checkW = 0;
	
	/**
	 * True once a drag has moved across cells; onDraw then fills the range from the start cell to
	 * the move cell instead of a single cell.
	 */
	boolean touchDown = false;

	/**
	 * Day numbers as strings; drawDays stops at the first null, so nothing is painted before
	 * setDays.
	 */
	String[] drawDate = new String[totalDays];

	/**
	 * 1-based cell numbers (col + 1 + row * 7) of the press and of the latest move; after a plain
	 * tap both are equal.
	 */
	private int touchDownNum = 0;
	private int touchUpNum = 0;
	/**
	 * 0-based index of the last previous-month cell (-1 if none) and of the first next-month cell.
	 */
	private int lastMonthIndex = 0;
	private int nextMonthIndex = 0;
	/**
	 * Highest 1-based cell number that reacts to touch.
	 */
	private int endTouchNum = totalDays;

	Rectangle touchRect;
	private Bitmap hasdiaryImage;

	/**
	 * Sizes the grid from the controlview dimensions, loads text sizes and scaled offsets, and
	 * decodes the diary icon once for drawDiary.
	 */
	public CalendarControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int dimen_w = (int) context.getResources().getDimension(R.dimen.controlview_width);
		int dimen_h = (int) context.getResources().getDimension(R.dimen.controlview_height);
		
		touchRect = new Rectangle(0, 0,	dimen_w, dimen_h);

		// For a width of 480, 480 / 7 = 68, so w = 69 and 7 * 69 = 483 covers every x below 480,
		// keeping col within 0..6. h is floored, so the last few pixels can give row 6.
		w = touchRect.width / 7 + 1; // Add 1, can't cut to totally 7	
		h = touchRect.height / 6; // 6 week rows

		setTextSize(context);
		setOffset(context);

		hasdiaryImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.diary);
		
		 Log.d(DEBUG, "dimen_w =" + dimen_w);
	     Log.d(DEBUG, "dimen_h =" + dimen_h);
		 Log.d(DEBUG, "w =" + w);
		 Log.d(DEBUG, "w =" + h);
			
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		mPaint.setTypeface(font);
	}

	/**
	 * Recomputes w and h with the constructor's rule; checkW is not updated here.
	 */
	public void setLayout(float W, float H) {
		touchRect = new Rectangle(0, 0, (int)W, (int)H);
		
		w = touchRect.width / 7 + 1; // 7 Days then, 1 Extra
		h = touchRect.height / 6;
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
		
		checkW = w - 5; // Maximum title width within a cell
		// Example: w = 86 gives checkW 81, or 61 on a screen reported 600 wide.
		if (SystemSettings.getW() == 600){
			checkW -= 20;
		}
	}

	/**
	 * Picks either the _big or the regular dimension set for all six text sizes; the textSize_*
	 * fields only supply initial defaults.
	 */
	public void setTextSize(Context context) {
		if (SystemSettings.checkW()) {
			day_textSize = (int) context.getResources().getDimension(
					R.dimen.day_textSize_big);
			title_1_textSize = (int) context.getResources().getDimension(
					R.dimen.title_1_textSize_big);
			title_2_textSize = (int) context.getResources().getDimension(
					R.dimen.title_2_textSize_big);
			date_textSize = (int) context.getResources().getDimension(
					R.dimen.date_textSize_big);
			diary_textSize = (int) context.getResources().getDimension(
					R.dimen.diary_textSize_big);
			showday_textSize = (int) context.getResources().getDimension(
					R.dimen.showday_textSize_big);
		} else {
			day_textSize = (int) context.getResources().getDimension(
					R.dimen.day_textSize);
			title_1_textSize = (int) context.getResources().getDimension(
					R.dimen.title_1_textSize);
			title_2_textSize = (int) context.getResources().getDimension(
					R.dimen.title_2_textSize);
			date_textSize = (int) context.getResources().getDimension(
					R.dimen.date_textSize);
			diary_textSize = (int) context.getResources().getDimension(
					R.dimen.diary_textSize);
			showday_textSize = (int) context.getResources().getDimension(
					R.dimen.showday_textSize);
		}

	}

	public void setOffset(Context context) {
		float zoom_x = SystemSettings.getZoomXSize();
		float zoom_y = SystemSettings.getZoomYSize();
		// At 320x480 the raw dimensions are used unscaled. Otherwise x offsets are multiplied by
		// zoom_x and y offsets by zoom_y, then truncated: a dimension of 38 at zoom 1.5 gives 57.
		if (SystemSettings.getW() == 320 && SystemSettings.getH() == 480) {
			zoom_x = 1;
			zoom_y = 1;
		}
		title_1_x = (int) (context.getResources()
				.getDimension(R.dimen.title_1_x) * zoom_x);
		title_1_y = (int) (context.getResources()
				.getDimension(R.dimen.title_1_y) * zoom_y);

		title_1_new_x = (int) (context.getResources()
				.getDimension(R.dimen.title_1_new_x) * zoom_x);
		title_1_new_y = (int) (context.getResources()
				.getDimension(R.dimen.title_1_new_y) * zoom_y);
		
		title_1_rx = (int) (context.getResources()
				.getDimension(R.dimen.title_1_rx) * zoom_x);
		title_1_ry = (int) (context.getResources()
				.getDimension(R.dimen.title_1_ry) * zoom_y);
		title_1_new_rx = (int) (context.getResources()
				.getDimension(R.dimen.title_1_new_rx) * zoom_x);
		title_1_new_ry = (int) (context.getResources()
				.getDimension(R.dimen.title_1_new_ry) * zoom_y);
		title_1_new_rw = (int) (context.getResources()
				.getDimension(R.dimen.title_1_new_rw) * zoom_x);
		title_1_new_rh = (int) (context.getResources()
				.getDimension(R.dimen.title_1_new_rh) * zoom_y);
		title_1_rw = (int) (context.getResources()
				.getDimension(R.dimen.title_1_rw) * zoom_x);
		title_1_rh = (int) (context.getResources()
				.getDimension(R.dimen.title_1_rh) * zoom_y);
        
		title_2_x = (int) (context.getResources()
				.getDimension(R.dimen.title_2_x) * zoom_x);
		title_2_y = (int) (context.getResources()
				.getDimension(R.dimen.title_2_y) * zoom_y);
		
		title_2_rx = (int) (context.getResources()
				.getDimension(R.dimen.title_2_rx) * zoom_x);
		title_2_ry = (int) (context.getResources()
				.getDimension(R.dimen.title_2_ry) * zoom_y);
		
		title_2_rw = (int) (context.getResources()
				.getDimension(R.dimen.title_2_rw) * zoom_x);
		title_2_rh = (int) (context.getResources()
				.getDimension(R.dimen.title_2_rh) * zoom_y);

				
		date_x = (int) (context.getResources()
				.getDimension(R.dimen.date_x) * zoom_x);
		date_y = (int) (context.getResources()
				.getDimension(R.dimen.date_y) * zoom_y);

		diary_x = (int) (context.getResources()
				.getDimension(R.dimen.diary_x) * zoom_x);
		diary_y = (int) (context.getResources()
				.getDimension(R.dimen.diary_y) * zoom_y);

		showday_x = (int) (context.getResources()
				.getDimension(R.dimen.showday_x) * zoom_x);
        
		showday_y = (int) (context.getResources()
				.getDimension(R.dimen.showday_y) * zoom_y);
        
		showday_new_x = (int) (context.getResources()
				.getDimension(R.dimen.showday_new_x) * zoom_x);
        
		showday_new_y = (int) (context.getResources()
				.getDimension(R.dimen.showday_new_y) * zoom_y);
        
	}

	public void setTodayMonth(boolean _todayMonth) {
		todayMonth = _todayMonth;
	}
    
	/**
	 * Stores per-cell titles and colors for two event rows, indexed like drawDate. drawEvent needs
	 * all four lists and festivalDate to be set, each at least as long as Event_title_1.
	 */
	public void setEventTitle(ArrayList<String> _Event_title_1,ArrayList<String> _Event_title_2 ,
			                  ArrayList<Integer> _Event_color_1,ArrayList<Integer> _Event_color_2) {
		// Each list held before is emptied before it is replaced, so the view treats the lists it
		// receives as its own; passing the same list object again would empty it.
		if (Event_title_1 != null) {
			Event_title_1.clear();
			Event_title_1 = null;
		}

		Event_title_1 = _Event_title_1;

		if (Event_color_1 != null) {
			Event_color_1.clear();
			Event_color_1 = null;
		}

		Event_color_1 = _Event_color_1;
        
		
		
		if (Event_title_2 != null) {
			Event_title_2.clear();
			Event_title_2 = null;
		}

		Event_title_2 = _Event_title_2;

		if (Event_color_2 != null) {
			Event_color_2.clear();
			Event_color_2 = null;
		}

		Event_color_2 = _Event_color_2;
	}
    
    
	public void setfestivalDate(ArrayList<String> _festivalDate) {
		if (festivalDate != null) {
			festivalDate.clear();
			festivalDate = null;
		}
		festivalDate = _festivalDate;
	}
    
	/**
	 * Lunar labels per cell; drawShowMode reads them only while CalendarSettings.isLunar is set.
	 */
	public void setChineseDate(ArrayList<String> _chineseDate) {
		if (chineseDate != null) {
			chineseDate.clear();
			chineseDate = null;
		}
		chineseDate = _chineseDate;
	}
    
	/**
	 * Per-cell flags; true puts the diary icon in that cell.
	 */
	public void sethasDiary(ArrayList<Boolean> _hasDiary) {
		if (hasDiary != null) {
			hasDiary.clear();
			hasDiary = null;
		}
		hasDiary = _hasDiary;
	}

	/**
	 * Always returns true, so the view keeps receiving the move and up events of a gesture, even
	 * when a touch falls outside the grid or past endTouchNum.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
        float x = event.getX();
		float y = event.getY();
        int num;		

		if (touchRect.contains(x, y)) {
			
			// With w = 69 and h = 60, a touch at (150, 130) gives col 2 and row 2, so num = 2 + 1
			// + 14 = 17.
			col =  (int) ((x -touchRect.x) / w);
			row =  (int) ((y -touchRect.y) / h);
			
			if (col > 6) col = 6; //Pixel issue cause min value
			
			num = col + 1 + row * 7;
			// This also rejects hidden sixth-row cells and any row 6 from the floored h, since
			// their num exceeds endTouchNum.
			if (num > endTouchNum)
				return true;

			switch (event.getAction()) {
				// A press starts a one-cell selection here; touchDown is not reset.
				case MotionEvent.ACTION_DOWN:
					start_row = row;
					start_col = col;
	
					move_row = row;
					move_col = col;
	
					touchDownNum = num;
					touchUpNum = num;
					
					invalidate();
					break;
	
				case MotionEvent.ACTION_UP:
					// Without a prior move the selection is re-anchored on the release cell; after
					// a move the start cell stays, so onDraw keeps the range.
					if (!touchDown) {
						touchDown = false;
						start_row = row;
						start_col = col;
					} 
                    // mHandler is dereferenced here, so setHandler must already have run.
                    Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);
					invalidate();
				break;
				case MotionEvent.ACTION_MOVE:
					// Dragging extends only the end of the range; the start cell from the press is
					// kept.
					touchUpNum = num;
					
					move_row = row;
					move_col = col;
                    touchDown = true;
					invalidate();
				break;
			}
		}
		return true;
	}

	/**
	 * Day number in the last touched cell, which may belong to an adjacent month; touchUpNum must
	 * be at least 1, so a touch must follow setDays.
	 */
	public int getDay() {
		return Integer.valueOf(drawDate[touchUpNum - 1]);
	}

	/**
	 * Takes a 1-based cell index; any index of 0 or less yields 1.
	 */
	public int getDayNum(int index) {
		if (index > 0) {
			return Integer.valueOf(drawDate[index - 1]);
		}
		else 
			return 1;
	}	
	
	/**
	 * 0 when the month starts in the first column, since lastMonthIndex is then -1.
	 */
	public int getlastMonthIndex() {
		return lastMonthIndex + 1;
	}	
	
	/**
	 * Example: 34 when this month ends in cell 33.
	 */
	public int getnextMonthIndex() {
		return nextMonthIndex + 1;
	}	
	
	public int getStartDayIndex() {
		return touchDownNum;
	}

	public int getEndDayIndex() {
		return touchUpNum;
	}

	/**
	 * Lays out 42 cells: trailing days of the previous month, this month's days, then leading days
	 * of the next month. firstdayofWeek is read with 1 meaning Sunday. Also sets today (only when
	 * isToday), lastMonthIndex, nextMonthIndex and endTouchNum.
	 */
	public void setDays(boolean isToday,int setMonth,int setToday , int firstdayofWeek ,int daysofMonth ,int daysofLastMonth) {
		
		lastMonthIndex = -1;
		nextMonthIndex = -1;
		
        // 6:Jun 10:Oct 12:Dec
		thisMonth = setMonth;   
		int count = 0; 
        int days = daysofMonth;
		
		// For a Monday-first grid, Sunday (1) becomes 7 and other days shift down by one, so
		// firstdayofWeek - 1 is always the count of leading cells.
		if (!CalendarSettings.isStartBySunday) {
			if (firstdayofWeek == 1) {
				firstdayofWeek = 7;
			} else {
				firstdayofWeek -= 1;
			}
		}		

		// Example: firstdayofWeek 4 and daysofLastMonth 30 fill cells 0..2 with 28, 29 and 30.
		for (int i = 1; i < firstdayofWeek ; i++) {
			drawDate[count] = (String.valueOf(daysofLastMonth - (firstdayofWeek - 1) + i));
			notDrawDate[count] = 0;
			lastMonthIndex = count;
			count++;
		}

		for (int i = 1; i <= days; i++) {
			// Without isToday, today keeps its earlier value.
			if (setToday == i && isToday){
				today = count;
			}

			drawDate[count] = (String.valueOf(i));
			notDrawDate[count] = 1;
			endTouchNum = count + 1;
			count++;
		}

		// Equals 42 minus the cells already used: with 3 leading cells and 30 days, 42 - 30 - 4 +
		// 1 = 9.
		int daysofnextMonth = 42 - daysofMonth - firstdayofWeek + 1;
		nextMonthIndex = count;
		Log.d("xxxxxxxxxxxx", "daysofnextMonth=" + daysofnextMonth);
		for (int i = 1; i <= daysofnextMonth; i++) {
			// Cells 35..41 form the sixth row, shown and touchable only when this month has a day
			// in it (nextMonthIndex above 35); otherwise the row is hidden and endTouchNum stays
			// at 35. Example: nextMonthIndex 33 shows cells 33 and 34 and hides 35..41.
			if (count > 34) {
				if (nextMonthIndex > 35) {
					drawDate[count] = (String.valueOf(i));
					notDrawDate[count] = 0;
					endTouchNum = count + 1;
				} else {
					drawDate[count] = (String.valueOf(i));
					notDrawDate[count] = -1;
				}
			} else {
				drawDate[count] = (String.valueOf(i));
				notDrawDate[count] = 0;
				endTouchNum = count + 1;
			}
			count++;
		}

	}

	/**
	 * Overlays lunar dates and festival names on this month's cells only (notDrawDate 1); list
	 * indexes match drawDate.
	 */
	public void drawShowMode(Canvas canvas) {

		if (CalendarSettings.isLunar) {
			if (chineseDate != null) {
				mPaint.setTextSize(showday_textSize);
				mPaint.setColor(chineseColor);
				mPaint.setTextAlign(Paint.Align.RIGHT);
                
				for (int i = 0; i < chineseDate.size(); i++) {

					// Skips adjacent-month and hidden cells; right alignment makes showday_x the
					// text's right end.
					if (notDrawDate[i] != 0 && notDrawDate[i] != -1)
						canvas.drawText(
								chineseDate.get(i),
								touchRect.x + (i % 7) * w + showday_x,
								touchRect.y + (i / 7) * h + showday_y,
								mPaint);

				}

			}
		}

		if (CalendarSettings.isHoliday) {
			if (festivalDate != null) {

				 for (int i = 0; i < festivalDate.size(); i++) {
				
					mPaint.setColor(festivalColor);
					mPaint.setTextAlign(Paint.Align.CENTER);
					
					// More than six characters draw 7 below showday_textSize, five or six
					// characters 2 below.
					if (festivalDate.get(i).length() > 4) { 
						mPaint.setTextSize(showday_textSize - 2);
						if (festivalDate.get(i).length() > 6) {
							mPaint.setTextSize(showday_textSize - 7);
						}
					} else {
						mPaint.setTextSize(showday_textSize);
					}
						
					if (notDrawDate[i] != 0 && notDrawDate[i] != -1) {
						String[] splitStr = festivalDate.get(i).split("@");

						// A name tagged @y is red, and the day number is painted again over the
						// one from drawDays, in red at the same position.
						if (splitStr.length > 1 && splitStr[1].equals("y")) {
							mPaint.setColor(Color.RED);
							canvas.drawText(
									splitStr[0],
									touchRect.x + (i % 7) * w + showday_new_x,
									touchRect.y + (i / 7) * h + showday_new_y,
									mPaint);
							
							mPaint.setAlpha(255);
							mPaint.setTextAlign(Paint.Align.LEFT);
							// 设置 anti alias flag
							// Anti alias flag 的默认值是 false
							mPaint.setAntiAlias(true);
							mPaint.setTextSize(day_textSize);
							canvas.drawText(drawDate[i],touchRect.x + (i % 7)
									* w + date_x,
									touchRect.y + (i / 7) * h
											+ date_y,
									mPaint);
							
						} else {
							canvas.drawText(
									splitStr[0],
									touchRect.x + (i % 7) * w + showday_new_x,
									touchRect.y + (i / 7) * h + showday_new_y,
									mPaint);
							
						}

					}
				}

			}
		}

	}

	/**
	 * Draws up to two rounded labels per cell with white, width-limited titles, and only when both
	 * title lists are set. A shown festival moves the first label to the title_1_new_* position
	 * and suppresses the second label. Adjacent-month cells get labels; hidden cells do not.
	 */
	public void drawEvent(Canvas canvas) {
		
		boolean hasEvent_1 = (Event_title_1 != null);
		boolean hasEvent_2 = (Event_title_2 != null) ;

		if (hasEvent_1 & hasEvent_2){
			
			for (int i = 0; i < Event_title_1.size(); i++) {
				mPaint.setAntiAlias(true);
				mPaint.setTextSize(title_1_textSize);
				mPaint.setAlpha(0);
				mPaint.setTextAlign(Paint.Align.CENTER);

				if (!Event_title_1.get(i).equals("") ) {
					
			     	RectF rect;
					if (!festivalDate.get(i).equals("") && CalendarSettings.isHoliday) {
						
						rect = new RectF(touchRect.x + (i % 7)
								* w + title_1_new_rx, touchRect.y + (i / 7) * h + title_1_new_ry,
								touchRect.x + (i % 7) * w + w + title_1_new_rw, touchRect.y
								+ (i / 7) * h + h/4 + title_1_new_rh);
						
					} else {
						
						rect = new RectF(touchRect.x + (i % 7)
								* w + title_1_rx, touchRect.y + (i / 7) * h + title_1_ry,
								touchRect.x + (i % 7) * w + w + title_1_rw, touchRect.y
								+ (i / 7) * h + h/4 + title_1_rh);
					}
			
					mPaint.setColor(Event_color_1.get(i));
					
					// Stops at the 42nd cell if the lists are longer than the grid.
					if (i > notDrawDate.length-1) break;
					
					if (notDrawDate[i] != -1)
					     canvas.drawRoundRect(rect, 10, 10, mPaint);
					mPaint.setColor(Color.WHITE);

					
					Rect bounds = new Rect();
					int s;
					int sum =0;
					int start = 0;
					String showTitle = Event_title_1.get(i);
					
					// Cut the title where its width exceeds checkW
					for (s=start; s < Event_title_1.get(i).length(); s++){
						mPaint.getTextBounds(Event_title_1.get(i), s , s + 1, bounds);	
						sum += bounds.width();
						// When character s pushes the sum past checkW, characters 0..s-2 are kept:
						// with checkW 50 and 12-pixel characters, s = 4 gives 60 and leaves 3
						// characters.
						if (sum > checkW) {
							showTitle = Event_title_1.get(i).substring(0, s -1);
							break;
						}
					}
					
					if (notDrawDate[i] != -1){
						
						if (!festivalDate.get(i).equals("") &&  CalendarSettings.isHoliday) {
							canvas.drawText(showTitle,
									touchRect.x + (i % 7)* w + title_1_new_x,
									touchRect.y + (i / 7) * h + title_1_new_y,
									mPaint);
							
						} else {
							
							canvas.drawText(showTitle,
									touchRect.x + (i % 7)* w + title_1_x,
									touchRect.y + (i / 7) * h + title_1_y,
									mPaint);
						}
					}
						

					// Evaluated only for cells whose first title is non-empty, so a second title
					// alone is never drawn.
					if (!Event_title_2.get(i).equals("")   
							&& (festivalDate.get(i).equals("") || !CalendarSettings.isHoliday )) {

						start = 0;
						sum =0;
						s = 0;
						
						showTitle = Event_title_2.get(i);
						
						// Same truncation rule as the first title.
						for (s=start; s < Event_title_2.get(i).length(); s++){
							mPaint.getTextBounds(Event_title_2.get(i), s , s + 1, bounds);	
							sum += bounds.width();
							
							if (sum > checkW) {
								showTitle = Event_title_2.get(i).substring(0, s -1);
								break;
							}

						}
						
						rect = new RectF(touchRect.x + (i % 7)
								 * w + title_2_rx, touchRect.y + (i / 7) * h + title_2_ry,
								touchRect.x + (i % 7) * w + w + title_2_rw, touchRect.y
								+ (i / 7) * h + h/4 + title_2_rh);
						
						mPaint.setColor(Event_color_2.get(i));
						
						if (notDrawDate[i] != -1)
						    canvas.drawRoundRect(rect, 10, 10, mPaint);
						mPaint.setColor(Color.WHITE);
				
						if (notDrawDate[i] != -1)
							canvas.drawText(
								showTitle,
								touchRect.x + (i % 7) * w + title_2_x,
								touchRect.y + (i / 7) * h + title_2_y,
								mPaint);

					}
					

				}

			}

		}
 
	}

	/**
	 * hasDiary may not exceed 42 entries, since each index is checked in notDrawDate.
	 */
	public void drawDiary(Canvas canvas) {

		if (hasDiary != null) {

			for (int i = 0; i < hasDiary.size(); i++) {
				if (hasDiary.get(i)) {
					if (notDrawDate[i] != -1)
					   canvas.drawBitmap(hasdiaryImage, touchRect.x 
							+ (i % 7) * w + diary_x, touchRect.y 
							+ (i / 7) * h + diary_y, mPaint);
				}
			}
			
		}

	}

	/**
	 * Fills today's cell with the month's highlight, then paints each day number: weekend columns
	 * red, adjacent-month days gray, hidden cells skipped.
	 */
	public void drawDays(Canvas canvas) {
		
		if (thisMonth == 6){
			mPaint.setColor(JuneColor); 
		} else if (thisMonth == 10){
			mPaint.setColor(OctoberColor);
		} else if (thisMonth == 12){
			mPaint.setColor(DecemberColor);
		} else {
			mPaint.setColor(JuneColor); 
		}
		
		if (todayMonth) { 
			Rect selectRect = new Rect();
			// Example: today 17 fills column 3 of row 2.
			selectRect.left = touchRect.x + (today % 7) * w;
			selectRect.top = touchRect.y + (today / 7) * h;
			selectRect.right = touchRect.x + (today % 7 + 1) * w;
			selectRect.bottom = touchRect.y + (today / 7 + 1) * h;

			canvas.drawRect(selectRect, mPaint);
		}
		
		for (int i = 0; i < totalDays; i++) {

			mPaint.setColor(Color.BLACK);

			if (drawDate[i] == null){
				break;
			}
			
			// Weekend columns are 0 and 6 for a Sunday-first grid, 5 and 6 for Monday-first.
			if (CalendarSettings.isStartBySunday) {

				if (i % 7 == 0 || i % 7 == 6) {
					mPaint.setColor(Color.RED);
				}

			} else {
				if (i % 7 == 5 || i % 7 == 6) {
					mPaint.setColor(Color.RED);
				}
			}
			
			// Gray overrides weekend red for adjacent-month days.
			if (notDrawDate[i] == 0) {
				mPaint.setColor(notThisMonthColor);
			}
            
			mPaint.setAlpha(255);
			mPaint.setTextAlign(Paint.Align.LEFT);
			
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(day_textSize);
			
			if (notDrawDate[i] != -1)
			    canvas.drawText(drawDate[i], touchRect.x + (i % 7) * w + date_x, touchRect.y
					+ (i / 7) * h + date_y, mPaint);
            
		}

	}

	/**
	 * Press cell and latest drag cell; onDraw fills the span between them.
	 */
	int start_row = 0;
	int start_col = 0;
	int move_row = 0;
	int move_col = 0;

	/**
	 * Paints in layers: selection fill, day numbers, then the overlays last so they sit on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(selectColor);
		
		int i;
		Rect selectRect;
		int count;

		if (touchDown) {

			if (move_row == start_row) {

				// On one row, fills between the two columns whichever way the drag went.
				if (move_col >= start_col) {
					selectRect = new Rect();
					selectRect.left = touchRect.x + (start_col * w);
					selectRect.top = touchRect.y + (start_row * h);
					selectRect.right = touchRect.x + ((move_col + 1) * w);
					selectRect.bottom = touchRect.y + ((start_row + 1) * h);
					canvas.drawRect(selectRect, mPaint);

				} else {
					selectRect = new Rect();
					selectRect.left = touchRect.x + (move_col * w);
					selectRect.top = touchRect.y + (start_row * h);
					selectRect.right = touchRect.x + ((start_col + 1) * w);
					selectRect.bottom = touchRect.y + ((start_row + 1) * h);
					canvas.drawRect(selectRect, mPaint);

				}

			} else if (move_row > start_row) {
				// Dragging down fills the start row from start_col to the right edge, full rows in
				// between, and the move row up to move_col: start (1,4), move (3,2) fills row 1
				// cols 4..6, all of row 2, row 3 cols 0..2.
				count = (move_row - start_row);
				
				selectRect = new Rect();
				selectRect.left = touchRect.x + (start_col * w);
				selectRect.top = touchRect.y + (start_row * h);
				selectRect.right = touchRect.x + (start_col * w) + ((7 - start_col) * w);
				selectRect.bottom = touchRect.y + ((start_row + 1) * h);
				canvas.drawRect(selectRect, mPaint);

				for (i = 0; i < count - 1; i++) {

					selectRect = new Rect();
					selectRect.left = touchRect.x;
					selectRect.top = touchRect.y + ((start_row + i+1) * h);
					selectRect.right = touchRect.x + (7 * w);

					selectRect.bottom = touchRect.y + ((start_row + i + 1 + 1) * h);
					canvas.drawRect(selectRect, mPaint);
				}

				selectRect = new Rect();
				selectRect.left = touchRect.x;
				selectRect.top = touchRect.y + (move_row * h);
				selectRect.right = touchRect.x + ((move_col + 1) * w);
				selectRect.bottom = touchRect.y + ((move_row + 1) * h);
                
				canvas.drawRect(selectRect, mPaint);

			} else {

				// Dragging up mirrors this: the start row from the left edge through start_col,
				// full rows between, and the move row from move_col to the right edge.
				count = (start_row - move_row);
				selectRect = new Rect();
				selectRect.left = touchRect.x;
				selectRect.top = touchRect.y + (start_row * h);
				selectRect.right =touchRect.x + w + (start_col * w);
				selectRect.bottom = touchRect.y + ((start_row + 1) * h);
                
				canvas.drawRect(selectRect, mPaint);

				for (i = 0; i < count-1; i++) {

					selectRect = new Rect();
					selectRect.left = touchRect.x;
					selectRect.top = touchRect.y + ((move_row + i + 1) * h);
					selectRect.right = touchRect.x + (7 * w);

					selectRect.bottom = touchRect.y + ((move_row + i + 1 + 1) * h);
					canvas.drawRect(selectRect, mPaint);
				}

				selectRect = new Rect();
				selectRect.left = touchRect.x + (move_col * w);
				selectRect.top = touchRect.y + (move_row * h);
				selectRect.right = touchRect.x + (move_col * w) + ((7 - move_col) * w);
				selectRect.bottom = touchRect.y + ((move_row + 1) * h);
                
				canvas.drawRect(selectRect, mPaint);

			}

		} else {

			// Without a drag only the start cell is filled; before any touch that is cell (0, 0).
			selectRect = new Rect();
			selectRect.left = touchRect.x + (start_col * w);
			selectRect.top = touchRect.y + (start_row * h);
			selectRect.right = touchRect.x + ((start_col + 1) * w);
			selectRect.bottom = touchRect.y + ((start_row + 1) * h);
            
			canvas.drawRect(selectRect, mPaint);

		}

		drawDays(canvas);
        if (!isRunning && !isClick) {
			drawDiary(canvas);
			drawEvent(canvas);
			drawShowMode(canvas);
		}
	}

}
