/*
 * Adapter for category lists whose owner supplies parallel lists through init: ids, titles, ARGB
 * colours and the index each row reports. getView binds one row per title and wires its edit and
 * delete buttons to post messages through the handler. The owner decides what that index means,
 * for example a position in its own lists.
 */
package com.pritara.CalendarCore.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.util.List;

/**
 * Rows of a category list: colour, title, edit and delete. The buttons send what 0 (edit) or 1
 * (delete) to the handler with the row index in arg1.
 */
public class CategoryShowListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Handler mHandler;
	private List<Integer> _IDArrayList;
	private List<String> _titleArrayList;
	private List<Integer> _colorArrayList;
	private List<Integer> _indexArrayList;
	/**
	 * When true the rows have no delete button.
	 */
	private boolean hideDelete;

	public CategoryShowListAdapter(Context context, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
	}

	public void init(List<Integer> ids, List<String> titles, List<Integer> colors, List<Integer> indexes, boolean _hideDelete) {
		_IDArrayList = ids;
		_titleArrayList = titles;
		_colorArrayList = colors;
		_indexArrayList = indexes;
		hideDelete = _hideDelete;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Before init the lists are null, so the list shows no rows instead of failing.
		return _titleArrayList == null ? 0 : _titleArrayList.size();
	}

	public Object getItem(int position) {
		return _titleArrayList.get(position);
	}

	public long getItemId(int position) {
		return _IDArrayList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = mInflater.inflate(R.layout.category_show_list_item, parent, false);
			// The taller height is set only when a row is first inflated; recycled rows keep it.
			if (SystemSettings.checkW()) {
				row.getLayoutParams().height = (int) row.getResources().getDimension(R.dimen.listview_item_h_big);
			}
		}
		row.findViewById(R.id.category_item_color).setBackgroundColor(_colorArrayList.get(position));
		((TextView) row.findViewById(R.id.category_item_title)).setText(_titleArrayList.get(position));
		// The message carries this value, not the position; EventCategoryShowActivity passes
		// 0..n-1, so the two agree there.
		final int index = _indexArrayList.get(position);
		row.findViewById(R.id.category_item_edit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(DiaryCategoryShowActivity.EDIT, index);
			}
		});
		View delete = row.findViewById(R.id.category_item_delete);
		// Visibility and listeners are reset on every bind, since a recycled row may come from
		// another position.
		delete.setVisibility(hideDelete ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(DiaryCategoryShowActivity.DELETE, index);
			}
		});
		return row;
	}

	private void send(int what, int index) {
		Message m = new Message();
		m.what = what;
		m.arg1 = index;
		mHandler.sendMessage(m);
	}
}
