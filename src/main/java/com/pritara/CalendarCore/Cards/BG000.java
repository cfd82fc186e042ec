/*
 * Builds a diary page layout from a text asset: readConfig parses card rectangles, text rectangles
 * and three colors, setData scales those rectangles by the system zoom factors and wraps the first
 * text block in a TextInfo, and initSetting turns each card rectangle into a CardInfo that points
 * at the matching drawable in imgResID. Subclasses set filename, imgResID and BgRes after the base
 * constructor has run, then call readConfig and setData in that order, because setData works on
 * whatever readConfig loaded. The getters return the mCardInfo and mTextInfo lists themselves, so
 * changes made through setCardInfo show up through getCardInfos.
 */
package com.pritara.CalendarCore.Cards;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.pritara.CalendarCore.Constant;
import com.pritara.CalendarCore.SystemSettings;
import com.pritara.wanwancalendarHD.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BG000 extends BackgroundBase {
	/*
	 * x:x_position,y:y_poisiton,w:resizeWidth,h:resizeHeight
	 */
	// all the resize value of all images.
	private int[] X = null;
	private int[] Y = null;
	private int[] W = null;
	private int[] H = null;

	// text block
	private int[] text_X = null;
	private int[] text_Y = null;
	private int[] text_W = null;
	private int[] text_H = null;

	protected String filename = ""; // the file name of configure settting. e.g.
									// BG001.txt

	protected int[] imgResID = null;// all card list. e.g. diary_photo_001
	// background resource id
	protected int BgRes = R.drawable.diary_bg_001;
	/**
	 * These colors stay black unless the config has a color section.
	 */
	protected int titleColor = Color.BLACK;
	protected int timeColor = Color.BLACK;
	protected int textColor = Color.BLACK;

	public BG000(Context context) {
		super(context);
		filename = "BG000.txt";
		imgResID = null;
		BgRes = 0;
		// readConfig skips reading for the BG000.txt name, so here the arrays stay null and
		// setData does nothing.
		readConfig();
		setData();
	}

	@Override
	public void setData() {
		float zoomXSize = SystemSettings.getZoomXSize();
		float zoomYSize = SystemSettings.getZoomYSize();
		if (X != null) {
			for (int i = 0; i < X.length; i++){			
				X[i] = (int) (X[i] * zoomXSize);
				Y[i] = (int) (Y[i] * zoomYSize);
				W[i] = (int) (W[i] * zoomXSize);
				H[i] = (int) (H[i] * zoomYSize);
			}
		}
		if (text_X != null) {
			for (int i = 0; i < text_X.length; i++){
				text_X[i] = (int) (text_X[i] * zoomXSize);
				text_Y[i] = (int) (text_Y[i] * zoomYSize);
				text_W[i] = (int) (text_W[i] * zoomXSize);
				text_H[i] = (int) (text_H[i] * zoomYSize);	
			}
			// Only the first text block becomes a TextInfo, and it takes textColor from the color
			// section or the default black.
			mTextInfo.clear();
			TextInfo textInfo = new TextInfo(text_X[0], text_Y[0],
					text_W[0], text_H[0]);
			textInfo.setTextColor(textColor);
			mTextInfo.add(textInfo);
		}		
	}

	@Override
	public void initSetting() {
		mCardInfo.clear();
		if (X != null) {
			for (int i = 0; i < X.length; i++) {
				CardInfo cardInfo = new CardInfo(X[i], Y[i]);
				cardInfo.setWH(W[i], H[i]);
				// Constant.stickerFormat formats this offset from a fixed id into the suffix of
				// the sticker name.
				int index = imgResID[i] - 2130837883;
				String indexString = Constant.stickerFormat(index);
				cardInfo.setStickerIndex("diary_photo_" + indexString);
				cardInfo.setImgUri("android.resource://"
						+ "com.pritara.wanwancalendarHD/" + imgResID[i]);
				mCardInfo.add(cardInfo);
			}
		}
	}

	@Override
	public void setCardInfo(int index, CardInfo tmpCardInfo) {
		mCardInfo.set(index, tmpCardInfo);
	}

	@Override
	public ArrayList<CardInfo> getCardInfos() {
		return mCardInfo;
	}

	@Override
	public ArrayList<TextInfo> getTextInfos() {
		return mTextInfo;
	}

	@Override
	public int getBgRes() {
		return BgRes;
	}

	@Override
	public int getX(int index) {
		return X[index];
	}

	@Override
	public int getY(int index) {
		return Y[index];
	}

	@Override
	public int getW(int index) {
		return W[index];
	}

	@Override
	public int getH(int index) {
		return H[index];
	}

	@Override
	public int getTitleColor() {
		return titleColor;
	}

	@Override
	public int getDateColor() {
		return timeColor;
	}

	@Override
	public void readConfig() {
		Log.d("....", "load diary bg =" + filename);
		try {
			if (filename != "BG000.txt") {
				InputStream inputStream;
				// HD devices read the same name with an HD_ prefix, for example HD_BG001.txt.
				if (SystemSettings.isHD) {
					Log.d("xxxxxxxx", "isHD...");
					String fileHead = "HD_";
					String fileStr = fileHead + filename;
					inputStream = this.mContext.getAssets().open(fileStr);
				} else {
					Log.d("xxxxxxxx", " not HD...");
					inputStream = this.mContext.getAssets().open(filename);
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = reader.readLine();
				while (line != null) {					
					if (line.equals("card")) {
						String[] splitPosition;
						int count = Integer.parseInt(reader.readLine());
						// A count of zero or less reads no position lines and leaves the arrays as
						// they were.
						if (count > 0) {
							Log.d("xxxxxxxxxx", "count =" + count);
							X = new int[count];
							Y = new int[count];
							W = new int[count];
							H = new int[count];
							for (int i = 0; i < count; i++) {
								splitPosition = reader.readLine().split(",");
								X[i] = Integer.parseInt(splitPosition[0]);
								Y[i] = Integer.parseInt(splitPosition[1]);
								W[i] = Integer.parseInt(splitPosition[2]);
								H[i] = Integer.parseInt(splitPosition[3]);
							}
						}
					}else if(line.equals("text")){
						String[] splitPosition;
						int count = Integer.parseInt(reader.readLine());
						if (count > 0) {
							text_X = new int[count];
							text_Y = new int[count];
							text_W = new int[count];
							text_H = new int[count];
							for (int i = 0; i < count; i++) {
								splitPosition = reader.readLine().split(",");
								text_X[i] = Integer.parseInt(splitPosition[0]);
								text_Y[i] = Integer.parseInt(splitPosition[1]);
								text_W[i] = Integer.parseInt(splitPosition[2]);
								text_H[i] = Integer.parseInt(splitPosition[3]);
							}
						}
					}else if(line.equals("color")){
						String[] splitColor;
						splitColor = reader.readLine().split(",");
						titleColor = Color.parseColor(splitColor[0]);
						timeColor = Color.parseColor(splitColor[1]);
						textColor= Color.parseColor(splitColor[2]);
					}
					line = reader.readLine();	
				}
				inputStream.close();
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
