/*
 * Builds image cells for a set of thumbnail URIs; the cell at selectedIndex gets a "chosen"
 * background and the rest get a plain one, using the big drawables when SystemSettings.checkW() is
 * true. When a color filter list is set, each cell is tinted with the filter at its own position.
 * The imageView array remembers the view last returned for each position, which getSelectedView
 * hands back.
 */
package com.pritara.CalendarCore.settings;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;

public class CategoryImageAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<Uri> mThumbIds;
	public ArrayList<PorterDuffColorFilter> colorFilter;
	/**
	 * One slot per URI, sized at construction; getView overwrites slots with the views it returns.
	 */
	private ImageView[] imageView;
	/**
	 * Starts at 0, so the first cell is drawn as chosen until setSelectedIndex is called.
	 */
	int selectedIndex;

	public CategoryImageAdapter(Context c, ArrayList<Uri> ThumbIds) {
		context = c;
		mThumbIds = ThumbIds;
		colorFilter = null;
		imageView = new ImageView[ThumbIds.size()];
		for (int i = 0; i < ThumbIds.size(); i++) {
			imageView[i] = new ImageView(c);
		}
	}

	public CategoryImageAdapter(Context c, ArrayList<Uri> ThumbIds, ArrayList<PorterDuffColorFilter> getcolorFilter) {
		context = c;
		mThumbIds = ThumbIds;
		colorFilter = getcolorFilter;
		imageView = new ImageView[ThumbIds.size()];
		for (int i = 0; i < ThumbIds.size(); i++) {
			imageView[i] = new ImageView(c);
		}
	}

	public void setSelectedIndex(int _selectedIndex) {
		selectedIndex = _selectedIndex;
	}

	public void setColorFilter(ArrayList<PorterDuffColorFilter> getcolorFilter) {
		colorFilter = getcolorFilter;
	}

	@Override
	public int getCount() {
		return mThumbIds.size();
	}

	/**
	 * Returns the view getView last stored for this position, or the blank ImageView made in the
	 * constructor if getView has not yet run for it.
	 */
	public View getSelectedView(int position) {
		return imageView[position];
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	// return the prepared ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell gets wrap-content layout params; a recycled one keeps its own and is stored
		// at this position.
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			imageView[position] = new ImageView(context);
			imageView[position].setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		else {
			imageView[position] = (ImageView) convertView;
		}
		if (position == selectedIndex) {
			if (SystemSettings.checkW()) {
				imageView[position].setBackgroundResource(R.drawable.setting_chiose_big);
			}
			else {
				imageView[position].setBackgroundResource(R.drawable.setting_chiose);
			}
		}
		else if (SystemSettings.checkW()) {
			imageView[position].setBackgroundResource(R.drawable.setting_cube_big);
		}
		else {
			imageView[position].setBackgroundResource(R.drawable.setting_cube);
		}
		imageView[position].setImageURI(mThumbIds.get(position));
		// The list is indexed by position, so it needs an entry for every thumbnail.
		if (colorFilter != null) {

			imageView[position].setColorFilter(colorFilter.get(position));
		}
		return imageView[position];
	}

}
