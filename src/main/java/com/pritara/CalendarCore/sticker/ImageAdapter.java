package com.pritara.CalendarCore.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter over one sticker page: each cell shows the image its Uri names (a bundled
 * android.resource Uri or a user sticker file). The delete badge is placed by the activity.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<Uri> mThumbIds;

	public ImageAdapter(Context c, ArrayList<Uri> thumbIds) {
		mContext = c;
		mThumbIds = thumbIds;
	}

	public void setThumbIds(ArrayList<Uri> thumbIds) {
		mThumbIds = thumbIds;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mThumbIds.size();
	}

	public Object getItem(int position) {
		return mThumbIds.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(mContext);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			iv = (ImageView) convertView;
		}
		Uri uri = mThumbIds.get(position);
		String path = uri.getPath();
		// User sticker files are written under the external storage directory, which the
		// "file:///sdcard/" Uris name.
		if ("file".equals(uri.getScheme()) && path.startsWith("/sdcard/")) {
			File file = new File(Environment.getExternalStorageDirectory(), path.substring(8));
			iv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			iv.setImageURI(uri);
		}
		return iv;
	}
}
