/*
 * Turns four parallel lists into shop rows and reports buy taps to the owner's Handler. The owner
 * fills the lists with init and marks one row with setSelectedIndex, and each of these calls
 * redraws the list. getView reads every list at the same position, so the lists must be of equal
 * length. Before init all lists are empty and the list shows no rows.
 */
package com.pritara.CalendarCore.inappv3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pritara.wanwancalendarHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop rows: label, price and bought flag. The buy button of a row not yet bought sends what=0
 * with arg1 = row position to the handler.
 */
public class ShoppingListAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	private List<Integer> mIndexList = new ArrayList<Integer>();
	private List<Integer> mIsBuyList = new ArrayList<Integer>();
	private List<String> mTextList = new ArrayList<String>();
	private List<Integer> mCoinList = new ArrayList<Integer>();
	/**
	 * -1 matches no position, so no row gets the highlighted bar until setSelectedIndex is called.
	 */
	private int mSelectedIndex = -1;

	public ShoppingListAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Parallel lists, one entry per row: buyItems index, bought (1) or not (0), label, price.
	 */
	public void init(List<Integer> indexList, List<Integer> isBuyList, List<String> textList,
			List<Integer> coinList) {
		mIndexList = indexList;
		mIsBuyList = isBuyList;
		mTextList = textList;
		mCoinList = coinList;
		notifyDataSetChanged();
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mTextList.size();
	}

	public Object getItem(int position) {
		return mTextList.get(position);
	}

	public long getItemId(int position) {
		// The id is the row's buyItems index, not its position.
		return mIndexList.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.shopping_list_item, parent, false);
		}
		row.setBackgroundResource(position == mSelectedIndex ? R.drawable.shop_textbar_1
				: R.drawable.shop_textbar);
		((TextView) row.findViewById(R.id.shop_item_text)).setText(mTextList.get(position));
		((TextView) row.findViewById(R.id.shop_item_price)).setText(mCoinList.get(position)
				+ mContext.getString(R.string.buy_coin));
		// Rows marked 1 show the bought mark and hide the buy button, so only unbought rows can
		// send a buy message; any other value counts as not bought.
		boolean bought = mIsBuyList.get(position) == 1;
		row.findViewById(R.id.shop_item_bought).setVisibility(bought ? View.VISIBLE : View.GONE);
		Button buyButton = (Button) row.findViewById(R.id.shop_item_buy);
		buyButton.setVisibility(bought ? View.GONE : View.VISIBLE);
		// Set again on every bind because a recycled row keeps the listener of the row it showed
		// before; the captured position keeps the message pointed at this row.
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage(0, position, 0);
				mHandler.sendMessage(msg);
			}
		});
		return row;
	}
}
