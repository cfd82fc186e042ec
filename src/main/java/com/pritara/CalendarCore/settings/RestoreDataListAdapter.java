/*
 * Backs a list of backup entries with three parallel lists that init installs: check states,
 * titles and the index each row reports. getView inflates or reuses a row, hides the check box in
 * backup mode, and wires the check box and delete button to send. send posts a Message whose arg1
 * is the row's stored index, not its list position. The three lists must be the same length, and
 * getCount follows the titles.
 */
package com.pritara.CalendarCore.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritara.wanwancalendarHD.R;

import java.util.List;

/**
 * Rows of the backup list: a check box (restore mode only), the title and a delete button. They
 * send BackupActivity.LIST_CHECKED or LIST_DELETE to the handler with the row index in arg1.
 */
public class RestoreDataListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * Backup mode hides the check boxes.
	 */
	public boolean isBackup = true;
	/**
	 * Same positions as _titleArrayList; a value of 1 shows the box checked, and any other value
	 * shows it unchecked.
	 */
	private List<Integer> _checkBoxArrayList;
	private List<String> _titleArrayList;
	private List<Integer> _indexArrayList;

	public RestoreDataListAdapter(Context context, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
	}

	/**
	 * Keeps references to the given lists, so changes made to them later show only after another
	 * notifyDataSetChanged.
	 */
	public void init(List<Integer> checks, List<String> titles, List<Integer> indexes) {
		_checkBoxArrayList = checks;
		_titleArrayList = titles;
		_indexArrayList = indexes;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The title list is null until init runs, so the list shows no rows.
		return _titleArrayList == null ? 0 : _titleArrayList.size();
	}

	public Object getItem(int position) {
		return _titleArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = mInflater.inflate(R.layout.restore_data_list_item, parent, false);
		}
		// Final so the click listeners can capture it; a recycled row gets new listeners on every
		// call, so a click never reports an earlier row's index.
		final int index = _indexArrayList.get(position);
		CheckBox check = (CheckBox) row.findViewById(R.id.restore_item_check);
		check.setVisibility(isBackup ? View.GONE : View.VISIBLE);
		check.setChecked(_checkBoxArrayList.get(position) == 1);
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(BackupActivity.LIST_CHECKED, index);
			}
		});
		((TextView) row.findViewById(R.id.restore_item_title)).setText(_titleArrayList.get(position));
		row.findViewById(R.id.restore_item_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(BackupActivity.LIST_DELETE, index);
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
