/*
 * Form that writes one category row and keeps the items filed under it in step. onCreate reads the
 * extras and builds a grid of colour cells in CategoryColors order, so a grid position is also the
 * colour index stored in the table. saveCategory checks the title, then inserts or updates rows
 * and, on a rename, rewrites the category column of the item table. The database helper is opened
 * for each save and closed on every path that leaves after opening it.
 */
package com.pritara.CalendarCore.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.pritara.CalendarCore.DB.DatabaseHelper;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds or edits a category: a title and a colour of CategoryColors. Extras: oldTitle ("" adds a
 * row), oldColor (ARGB colour), table ("diary_category" unless given). Renaming also moves the
 * entries filed under the old title. Returns RESULT_OK once stored.
 */
public class DiaryCategoryEditActivity extends Activity {
	EditText titleEdit;
	GridView colorGrid;
	CategoryImageAdapter mImageAdapter;
	String table;
	String itemTable;
	String oldTitle;
	/**
	 * An index into CategoryColors.arrays, not an ARGB value; this is what the color column
	 * stores.
	 */
	int selectedColor;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.category_edit_ok) {
				saveCategory();
			}
			else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.diary_category_edit);

		Bundle extras = getIntent().getExtras();
		oldTitle = extras.getString("oldTitle", "");
		// Maps the ARGB colour back to its index; a colour not in the table, such as 0, falls back
		// to index 0.
		selectedColor = CategoryColors.indexOf(extras.getInt("oldColor"));
		table = extras.getString("table", "diary_category");
		// Any table other than event_category is treated as a diary table, so its items are looked
		// up in diary.
		itemTable = table.equals("event_category") ? "event" : "diary";

		titleEdit = (EditText) findViewById(R.id.category_edit_title);
		titleEdit.setText(oldTitle);
		findViewById(R.id.category_edit_ok).setOnClickListener(mOnClickListener);
		findViewById(R.id.category_edit_back).setOnClickListener(mOnClickListener);

		// One white cell per colour, tinted by its colour filter.
		Uri cell = Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.set_color_cell);
		ArrayList<Uri> cells = new ArrayList<Uri>();
		ArrayList<PorterDuffColorFilter> filters = new ArrayList<PorterDuffColorFilter>();
		for (int color : CategoryColors.arrays) {
			cells.add(cell);
			// MULTIPLY on a white cell yields exactly the filter colour.
			filters.add(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
		}
		mImageAdapter = new CategoryImageAdapter(this, cells, filters);
		mImageAdapter.setSelectedIndex(selectedColor);
		colorGrid = (GridView) findViewById(R.id.category_edit_grid);
		colorGrid.setAdapter(mImageAdapter);
		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedColor = position;
				mImageAdapter.setSelectedIndex(position);
				mImageAdapter.notifyDataSetChanged();
			}
		});
	}

	private void saveCategory() {
		String title = titleEdit.getText().toString().trim();
		if (title.length() == 0) {
			Toast.makeText(this, R.string.set_category_title_empty, Toast.LENGTH_LONG).show();
			return;
		}
		int[] idColumn = { 0 };
		DatabaseHelper iGameDB = new DatabaseHelper(this, null, null, 1);
		iGameDB.setTable(table);
		iGameDB.createTable();
		// The check is skipped when the title is unchanged; otherwise saving only a new colour
		// would find the category's own row and be refused.
		if (!title.equals(oldTitle) && iGameDB.query(idColumn, new String[] { title }, "title=?", null).size() > 0) {
			iGameDB.close();
			Toast.makeText(this, R.string.set_category_title_exist, Toast.LENGTH_LONG).show();
			return;
		}
		if (oldTitle.length() == 0) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("color", selectedColor);
			iGameDB.insert(values);
		}
		else {
			List<String> keys = Arrays.asList("title", "color");
			List<String> values = Arrays.asList(title, String.valueOf(selectedColor));
			// Every row with the old title is updated; the row id is the first field of each
			// joined result.
			for (Object row : iGameDB.query(idColumn, new String[] { oldTitle }, "title=?", null)) {
				iGameDB.update(((String) row).split("pritara_split")[0], keys, values);
			}
			// Items are moved only on a rename, after the category row itself. For example,
			// renaming Work to Job in event_category sets category Job on every event whose
			// category was Work.
			if (!title.equals(oldTitle)) {
				iGameDB.setTable(itemTable);
				iGameDB.createTable();
				for (Object row : iGameDB.query(idColumn, new String[] { oldTitle }, "category=?", null)) {
					iGameDB.update(((String) row).split("pritara_split")[0], Arrays.asList("category"), Arrays.asList(title));
				}
			}
		}
		iGameDB.close();
		setResult(RESULT_OK);
		finish();
	}
}
