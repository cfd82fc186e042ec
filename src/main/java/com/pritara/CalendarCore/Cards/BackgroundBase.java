package com.pritara.CalendarCore.Cards;

import android.content.Context;

import java.util.ArrayList;

/**
 * A diary page layout: photo cards, text blocks, colours and background. The constructor only
 * keeps the context; subclasses load and scale their config themselves, once.
 */
public abstract class BackgroundBase {
	protected Context mContext;
	protected ArrayList<CardInfo> mCardInfo = new ArrayList<CardInfo>();
	protected ArrayList<TextInfo> mTextInfo = new ArrayList<TextInfo>();

	public BackgroundBase(Context context) {
		mContext = context;
	}

	public abstract void readConfig();

	public abstract void setData();

	public abstract void initSetting();

	public abstract void setCardInfo(int index, CardInfo tmpCardInfo);

	public abstract ArrayList<CardInfo> getCardInfos();

	public abstract ArrayList<TextInfo> getTextInfos();

	public abstract int getBgRes();

	public abstract int getX(int index);

	public abstract int getY(int index);

	public abstract int getW(int index);

	public abstract int getH(int index);

	public abstract int getTitleColor();

	public abstract int getDateColor();
}
