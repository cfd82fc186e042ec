/*
 * Screen listing event categories, with an add button, a lock image and a back button.
 * loadCategorySetting reads the table into three parallel field lists and hands them to
 * CategoryShowListAdapter with indexes 0..n-1. It also sizes the ListView to fit every row and
 * shows the lock only while isOpen is false. Row messages arrive in MyHandler, which opens
 * DiaryCategoryEditActivity or a delete dialog; both paths reload the list afterwards, through
 * onActivityResult or deleteCategory. While isOpen is false, every button and row action except
 * back opens BuyActivity instead.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the user's event categories, leaving out the default one, like DiaryCategoryShowActivity
 * does for diary categories. Add, edit and delete need the full version or
 * BuySettings.openEventCategory; otherwise they open the purchase screen.
 */
public class EventCategoryShowActivity extends Activity {
	/**
	 * Request codes: CALL_IN_APP for BuyActivity, EDIT for the edit screen.
	 */
	public final int CALL_IN_APP = 1;
	public final int EDIT = 0;

	ListView categoryListView;
	ImageView buyView;
	CategoryShowListAdapter mCategoryListAdapter;
	List<String> _titleArrayList;
	List<Integer> _CategoryColorArrayList;
	List<Integer> _IDArrayList;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Back is checked first so it works while locked; the lock view has no branch of its
			// own, so a tap on it does something only while locked.
			if (v.getId() == R.id.setting_back) {
				setResult(RESULT_OK);
				finish();
			}
			else if (!isOpen()) {
				goToInApp();
			}
			else if (v.getId() == R.id.setting_add_category) {
				// An empty oldTitle makes the edit screen insert a row; colour 0 matches no
				// CategoryColors entry and so starts at index 0.
				goToCategoryEditActivity("", 0);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(SystemSettings.checkW() ? R.layout.event_category_show_big : R.layout.event_category_show);

		buyView = (ImageView) findViewById(R.id.lock_view);
		buyView.setOnClickListener(mOnClickListener);
		findViewById(R.id.setting_back).setOnClickListener(mOnClickListener);
		findViewById(R.id.setting_add_category).setOnClickListener(mOnClickListener);
		((ImageView) findViewById(R.id.setting_ns_bar)).setImageResource(SystemSettings.checkW() ? R.drawable.setting_nd_bar_big : R.drawable.setting_nd_bar);
		categoryListView = (ListView) findViewById(R.id.event_category_list_view);
		categoryListView.setCacheColorHint(Color.TRANSPARENT);
		categoryListView.setDivider(getResources().getDrawable(R.drawable.setting_nd_line));
		findViewById(R.id.event_category_list_line).setBackgroundResource(R.drawable.setting_nd_line);

		mCategoryListAdapter = new CategoryShowListAdapter(this, new MyHandler());
		loadCategorySetting();
	}

	private boolean isOpen() {
		return CalendarSettings.getCalendar(this) || BuySettings.openEventCategory;
	}

	/**
	 * Re-reads event_category (without the default row), refills the list and the lock.
	 */
	public void loadCategorySetting() {
		DatabaseHelper iGameDB = new DatabaseHelper(this, null, null, 1);
		iGameDB.setTable("event_category");
		iGameDB.createTable();
		// Columns 0 to 2 come back as id, title and colour index joined by pritara_split; the
		// default category, whose title is the category_diary_00 string, is left out.
		List<Object> queryResult = iGameDB.query(new int[] { 0, 1, 2 }, new String[] { getResources().getString(R.string.category_diary_00) },
				"_ID > 0 AND title != ?", null);
		iGameDB.close();

		_IDArrayList = new ArrayList<Integer>();
		_titleArrayList = new ArrayList<String>();
		_CategoryColorArrayList = new ArrayList<Integer>();
		List<Integer> indexArrayList = new ArrayList<Integer>();
		for (int i = 0; i < queryResult.size(); i++) {
			String[] splitResult = ((String) queryResult.get(i)).split("pritara_split");
			_IDArrayList.add(Integer.parseInt(splitResult[0]));
			_titleArrayList.add(splitResult[1]);
			// The stored index becomes ARGB here, and the edit screen turns it back with
			// CategoryColors.indexOf.
			_CategoryColorArrayList.add(CategoryColors.arrays[Integer.parseInt(splitResult[2])]);
			indexArrayList.add(i);
		}
		mCategoryListAdapter.init(_IDArrayList, _titleArrayList, _CategoryColorArrayList, indexArrayList, false);

		ViewGroup.LayoutParams tmp = categoryListView.getLayoutParams();
		// The list is as tall as all its rows, for example three categories give three times the
		// item height, so every row is laid out at once.
		tmp.height = _titleArrayList.size()
				* (int) getResources().getDimension(SystemSettings.checkW() ? R.dimen.listview_item_h_big : R.dimen.listview_item_h);
		categoryListView.setLayoutParams(tmp);
		categoryListView.setAdapter(mCategoryListAdapter);
		// Checked on each reload, so the lock disappears after a purchase once onActivityResult
		// reloads.
		buyView.setVisibility(isOpen() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Moves the category's events to the default category, then removes its row.
	 */
	private void deleteCategory(int index) {
		DatabaseHelper iGameDB = new DatabaseHelper(this, null, null, 1);
		iGameDB.setTable("event");
		iGameDB.createTable();
		List<String> key = Arrays.asList("category");
		List<String> value = Arrays.asList(getResources().getString(R.string.category_diary_00));
		// Events move to the default title before the category row is deleted. The lists are read
		// before loadCategorySetting replaces them, so index must refer to the current lists.
		for (Object row : iGameDB.query(new int[] { 0 }, new String[] { _titleArrayList.get(index) }, "category=?", null)) {
			iGameDB.update(((String) row).split("pritara_split")[0], key, value);
		}
		iGameDB.setTable("event_category");
		iGameDB.delete(String.valueOf(_IDArrayList.get(index)));
		iGameDB.close();
		loadCategorySetting();
	}

	private void showDeleteAlertDialog(final int index) {
		AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(this);
		deleteAlertDialog.setTitle(getResources().getString(R.string.event_category_delete_title) + _titleArrayList.get(index));
		deleteAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteCategory(index);
			}
		});
		deleteAlertDialog.setNegativeButton(R.string.cancel, null);
		deleteAlertDialog.show();
	}

	private void goToCategoryEditActivity(String categoryTitle, int color) {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.settings.DiaryCategoryEditActivity");
		intent.putExtra("oldColor", color);
		intent.putExtra("oldTitle", categoryTitle);
		intent.putExtra("table", "event_category");
		startActivityForResult(intent, EDIT);
	}

	public void goToInApp() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD", "com.pritara.CalendarCore.inappv3.BuyActivity");
		intent.putExtra("show", 1);
		intent.putExtra("buyItem", BuySettings.EVENTCATEGORY_ITEM);
		startActivityForResult(intent, CALL_IN_APP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from BuyActivity reloads whatever its result, since buying changes isOpen;
		// from the edit screen only RESULT_OK, meaning a stored change, reloads.
		if (requestCode == CALL_IN_APP || resultCode == RESULT_OK) {
			loadCategorySetting();
		}
	}

	/**
	 * what 0 edits and 1 deletes the row in arg1, as CategoryShowListAdapter sends them.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			// The lock is checked on each message, so the row buttons also lead to the purchase
			// screen while locked.
			if (!isOpen()) {
				goToInApp();
			}
			else if (msg.what == DiaryCategoryShowActivity.EDIT) {
				// Passes the ARGB colour, which the edit screen maps back to its index.
				goToCategoryEditActivity(_titleArrayList.get(index), _CategoryColorArrayList.get(index));
			}
			else if (msg.what == DiaryCategoryShowActivity.DELETE) {
				showDeleteAlertDialog(index);
			}
		}
	}
}
