/*
 * Shows the user's diary categories from the "diary_category" table and lets them add, edit or
 * delete categories, but only while CalendarSettings.getCalendar or BuySettings.openDiaryCategory
 * is true. While neither is true, each of these actions opens the purchase screen instead. The
 * list adapter posts EDIT or DELETE messages, with a row index, to MyHandler. Editing and adding
 * open DiaryCategoryEditActivity. Deleting moves that category's diaries to the default category,
 * then deletes the category row. Results from the edit or purchase screens rebuild the list
 * through loadCategorySetting.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritara.CalendarCore.BuySettings;
import com.pritara.CalendarCore.CalendarSettings;
import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;
import java.util.List;

public class DiaryCategoryShowActivity extends Activity {
	public static final String DEBUG = DiaryCategoryShowActivity.class
			.getName();
	Context mContext;

	ListView categoryListView;

	ImageView addButton, backButton;
	ImageView buyView;

	ImageView listBgView;

	TextView titleView;

	View line;
	ViewGroup bgView;
	ViewGroup mLayout;

	CategoryShowListAdapter mCategoryListAdapter;

	/**
	 * These four lists are parallel: position i in each describes the same displayed row. They are
	 * rebuilt together on every loadCategorySetting call.
	 */
	List<String> _titleArrayList;
	List<Integer> _CategoryColorArrayList;
	List<Integer> _indexArrayList;
	List<Integer> _IDArrayList;

	/**
	 * This is a request code for the purchase screen and is matched in onActivityResult; EDIT is
	 * the request code for the edit screen.
	 */
	public final int CALL_IN_APP = 1;

	/**
	 * EDIT and DELETE are message "what" codes from the adapter; EDIT is also the request code
	 * passed to startActivityForResult.
	 */
	public static final int EDIT = 0;
	public static final int DELETE = 1;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_back:
				backToLastActivity();
				break;
			case R.id.setting_add_category:
				if (CalendarSettings.getCalendar(mContext)
						|| BuySettings.openDiaryCategory) {
					// Passing an empty title and colour 0 as the "old" values means no existing
					// category is being edited.
					String categoryTitle = "";
					int color = 0;
					goToCategoryEditActivity(categoryTitle, color);
				} else {
					goToInApp();
				}
				break;

			// This overlay acts only while the feature is locked; once it is unlocked the overlay
			// is set to GONE.
			case R.id.lock_view:
				if (!CalendarSettings.getCalendar(mContext)
						&& !BuySettings.openDiaryCategory) {
					goToInApp();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// When SystemSettings.checkW() is true, the "_big" layout, bar drawable and item height
		// are used throughout this class.
		if (SystemSettings.checkW()) {
			setContentView(R.layout.event_category_show_big);
		} else {
			setContentView(R.layout.event_category_show);
		}

		mContext = this;

		buyView = (ImageView) findViewById(R.id.lock_view);
		buyView.setOnClickListener(mOnClickListener);

		backButton = (ImageView) findViewById(R.id.setting_back);

		addButton = (ImageView) findViewById(R.id.setting_add_category);

		categoryListView = (ListView) findViewById(R.id.event_category_list_view);

		titleView = (TextView) findViewById(R.id.setting_title);

		// 更換 Title
		titleView.setText(R.string.category_diary_self_title);

		bgView = (ViewGroup) findViewById(R.id.setting_category_bg);

		listBgView = (ImageView) findViewById(R.id.setting_ns_bar);
		if (SystemSettings.checkW()) {
			listBgView.setImageResource(R.drawable.setting_nd_bar_big);
		} else {
			listBgView.setImageResource(R.drawable.setting_nd_bar);
		}

		backButton.setOnClickListener(mOnClickListener);

		addButton.setOnClickListener(mOnClickListener);

		categoryListView.setCacheColorHint(Color.TRANSPARENT);
		Drawable mDrawable = mContext.getResources().getDrawable(
				R.drawable.setting_nd_line);
		categoryListView.setDivider(mDrawable);

		line = findViewById(R.id.event_category_list_line);
		line.setBackgroundResource(R.drawable.setting_nd_line);

		MyHandler myHandler = new MyHandler();
		// The adapter must exist before loadCategorySetting, because that method calls init on it.
		mCategoryListAdapter = new CategoryShowListAdapter(this, myHandler);

		loadCategorySetting();

		// The lock overlay is shown only when neither unlock flag is set; onActivityResult repeats
		// this check after a purchase attempt.
		if (CalendarSettings.getCalendar(mContext)
				|| BuySettings.openDiaryCategory) {
			buyView.setVisibility(View.GONE);
		} else {
			buyView.setVisibility(View.VISIBLE);

		}

		mLayout = (ViewGroup) findViewById(R.id.setting_category_bg);
	}

	public void loadCategorySetting() {
		// The query returns each row as one string of columns 0, 1 and 2 joined by
		// "pritara_split". Splitting it gives the ID, the title and a stored colour number.
		int[] queryShow = { 0, 1, 2 };

		// 不顯示預設的 Category
		String addCategoryString = getResources().getString(
				R.string.category_diary_00);
		// This excludes rows with _ID <= 0 and the row titled with the localized default category
		// name, so the default category can't be edited or deleted here.
		String queryKey = " _ID > 0 AND title !='" + addCategoryString + "' ";

		DatabaseHelper iGameDB = new DatabaseHelper(mContext, null, null, 1);
		iGameDB.setTable("diary_category");
		iGameDB.createTable();

		List<Object> queryResult = iGameDB.query(queryShow, null, queryKey,
				null);
		iGameDB.close();

		_IDArrayList = new ArrayList<Integer>();
		_titleArrayList = new ArrayList<String>();
		_CategoryColorArrayList = new ArrayList<Integer>();
		_indexArrayList = new ArrayList<Integer>();

		String splitStr = "pritara_split";
		for (int i = 0; i < queryResult.size(); i++) {
			String[] splitResult = ((String) queryResult.get(i))
					.split(splitStr);

			_IDArrayList.add(Integer.parseInt(splitResult[0]));
			_titleArrayList.add(splitResult[1]);

			// The stored value is an index into CategoryColors.arrays, not a colour. For example,
			// a stored 2 becomes CategoryColors.arrays[2]. A value outside the array's range
			// throws.
			int color = Integer.parseInt(splitResult[2]);

			// 將舊 db 存的顏色，轉成新的顏色
			color = CategoryColors.arrays[color];
			_CategoryColorArrayList.add(color);

			// This holds row positions 0..n-1 in query order.
			_indexArrayList.add(i);

		}

		mCategoryListAdapter.init(_IDArrayList, _titleArrayList,
				_CategoryColorArrayList, _indexArrayList, false);

		int list_item_h;

		if (SystemSettings.checkW()) {
			list_item_h = (int) getResources().getDimension(
					R.dimen.listview_item_h_big);
		} else {
			list_item_h = (int) getResources().getDimension(
					R.dimen.listview_item_h);
		}

		ViewGroup.LayoutParams tmp = categoryListView.getLayoutParams();

		// The list is sized to fit every row, so it does not scroll by itself. For example, 4 rows
		// with a 60px item height give 240px. An empty result gives height 0.
		tmp.height = (_titleArrayList.size() * list_item_h);

		// Only at a 320x480 screen size are 20 extra pixels added.
		if (SystemSettings.getW() == 320 && SystemSettings.getH() == 480) {
			tmp.height = tmp.height + 20;
		}

		categoryListView.setLayoutParams(tmp);

		categoryListView.setAdapter(mCategoryListAdapter);
		categoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Row taps do nothing; edit and delete arrive through the adapter's handler
					// messages instead.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
	}

	/* 刪除類別 */
	private void deleteEventCategory(int index, int deleteID) {
		DatabaseHelper iGameDB = new DatabaseHelper(mContext, null, null, 1);
		iGameDB.setTable("diary_category");
		iGameDB.createTable();

		// Only the row's ID is passed, converted to a string, so the index argument plays no part.
		iGameDB.delete(String.valueOf(deleteID));

		iGameDB.close();
	}

	/* 修改類別 */
	private void changeEventCategory(int index, String categoryTitle) {
		// This reassigns every diary row whose category equals the given title to the default
		// category name. It must run before the category row is deleted, so that no diary keeps a
		// category that no longer exists. The index argument is not used.
		DatabaseHelper iGameDB = new DatabaseHelper(mContext, null, null, 1);
		iGameDB.setTable("diary");
		iGameDB.createTable();

		int[] queryShow = { 0 // _ID
		};

		String[] queryCondition = { categoryTitle };

		String queryKey = "category=?";
		List<Object> queryResult = iGameDB.query(queryShow, queryCondition,
				queryKey, null);

		for (int i = 0; i < queryResult.size(); i++) {
			String[] splitResult = ((String) queryResult.get(i))
					.split("pritara_split");

			String event_id = splitResult[0];
			List<String> updateKey = new ArrayList<String>();
			List<String> updateValue = new ArrayList<String>();

			updateKey.add("category");
			String addCategoryString = getResources().getString(
					R.string.category_diary_00);

			updateValue.add(addCategoryString);
			iGameDB.update(event_id, updateKey, updateValue);

		}

		iGameDB.close();
	}

	/**
	 * MyHandler sets this row index just before calling showDeleteAlertDialog; the OK button reads
	 * it again when clicked.
	 */
	int forDeleteIndex = 0;

	public void showDeleteAlertDialog() {
		AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(this);
		String categoryTitle = _titleArrayList.get(forDeleteIndex);

		String deleteDialogTitle = getResources().getString(
				R.string.event_category_delete_title);
		deleteAlertDialog.setTitle(deleteDialogTitle + categoryTitle);
		deleteAlertDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String categoryTitle = _titleArrayList
								.get(forDeleteIndex);

						// The order matters: diaries are moved first, then the category row is
						// deleted, then the lists are rebuilt. The rebuild keeps the displayed
						// rows and the parallel lists in step with the database.
						changeEventCategory(forDeleteIndex, categoryTitle);

						int deleteID = _IDArrayList.get(forDeleteIndex);
						deleteEventCategory(forDeleteIndex, deleteID);
						loadCategorySetting();
					}
				});
		deleteAlertDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		deleteAlertDialog.create();
		deleteAlertDialog.show();
	}

	private void goToCategoryEditActivity(String categoryTitle, int color) {

		Intent intent = new Intent();
		// An explicit package and class name selects the edit screen, and the old title and colour
		// are passed as extras.
		intent.setClassName("com.pritara.wanwancalendarHD",
				"com.pritara.CalendarCore.settings.DiaryCategoryEditActivity");
		Bundle extras = new Bundle();
		extras.putInt("oldColor", color);
		extras.putString("oldTitle", categoryTitle);
		intent.putExtras(extras);

		// Its result falls into the default branch of onActivityResult, which reloads the list
		// only on RESULT_OK.
		startActivityForResult(intent, EDIT);
	}

	private void backToLastActivity() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the back key the activity reports RESULT_OK and finishes; the key is then still
		// passed to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			backToLastActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goToInApp() {
		Intent intent = new Intent();
		intent.setClassName("com.pritara.wanwancalendarHD",
				"com.pritara.CalendarCore.inappv3.BuyActivity");
		Bundle extras = new Bundle();
		// The purchase screen receives "show" = 1 and the diary-category item key, and reports
		// back under CALL_IN_APP.
		extras.putInt("show", 1);
		extras.putString("buyItem", BuySettings.DIARYCATEGORY_ITEM);
		intent.putExtras(extras);

		startActivityForResult(intent, CALL_IN_APP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CALL_IN_APP:
			// The list and overlay are refreshed on both OK and CANCELED, since the unlock flags
			// are read again rather than inferred from the result code.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				loadCategorySetting();

				if (CalendarSettings.getCalendar(mContext)
						|| BuySettings.openDiaryCategory) {

					buyView.setVisibility(View.GONE);
				} else {
					buyView.setVisibility(View.VISIBLE);

				}
			}
			break;
		default:
			if (resultCode == RESULT_OK) {
				loadCategorySetting();
			}
			break;
		}
	}

	/**
	 * Handles row actions posted by the adapter. arg1 is a row index into the parallel lists; what
	 * is EDIT or DELETE. Rows are read before the switch, so an out-of-range arg1 throws whatever
	 * the action.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			String categoryTitle = _titleArrayList.get(index);

			int categoryColor = _CategoryColorArrayList.get(index);

			switch (msg.what) {
			case EDIT:
				if (CalendarSettings.getCalendar(mContext)
						|| BuySettings.openDiaryCategory) {
					goToCategoryEditActivity(categoryTitle, categoryColor);
				} else {
					goToInApp();
				}

				break;
			case DELETE:
				if (CalendarSettings.getCalendar(mContext)
						|| BuySettings.openDiaryCategory) {
					// The chosen row index is stored in forDeleteIndex so that the dialog and its
					// OK button can find it.
					forDeleteIndex = index;
					showDeleteAlertDialog();
				} else {
					goToInApp();
				}

				break;
			}
			super.handleMessage(msg);
		}

	}
	
}
