package com.pritara.CalendarCore.Cards;

/**
 * One photo card of a diary page: position and size in screen pixels, the sticker key and the
 * image uri.
 */
public class CardInfo {
	public int x;
	public int y;
	public int w;
	public int h;
	public String stickerIndex = "";
	public String imgUri = "";

	public CardInfo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setWH(int w, int h) {
		this.w = w;
		this.h = h;
	}

	public void setStickerIndex(String stickerIndex) {
		this.stickerIndex = stickerIndex;
	}

	public void setImgUri(String imgUri) {
		this.imgUri = imgUri;
	}
}
