/*
 * Keeps the screen size and its scale factors as process-wide statics. setCurrentWH stores the
 * pixel size and recomputes both zoom factors. These are divided against a 480x800 base, or
 * against 800x1280 when height exceeds 1024, in which case isHD is set. The getters expose these
 * values along with device, SDK and locale strings.
 */
package com.pritara.CalendarCore;

import android.os.Build;

import java.util.Locale;

public class SystemSettings {
	static final float baseWidth = 480f;  //normal 
	static final float baseHeight = 800f;
	static final float large_baseWidth = 800f;  //large
	static final float large_baseHeight = 1280f;
	
	static float currentWidth = baseWidth;
	static float currentHeight = baseHeight;
	
	static float zoomXSize = 1;
	static float zoomYSize = 1;
	
	static float stickerBaseWidth = 320;  
	static float stickerBaseHeight = 480;
	
	public static boolean isHD = false;
	
	public static void setCurrentWH(float W, float H) {
		currentWidth = W;
		currentHeight = H;
		setZoomSize();
	}
	
	public static void setZoomSize() {
		setZoomXSize();
		setZoomYSize();
	}
	
	/**
	 * Example: 720x1280 is HD, so zoomX is 720/800 = 0.9; 480x854 gives 480/480 = 1. isHD is only
	 * ever set to true here.
	 */
	public static void setZoomXSize() {
		if(currentHeight > 1024) {
			isHD = true;
			zoomXSize = currentWidth/large_baseWidth;			
		}
		else
			zoomXSize = currentWidth/baseWidth;
	}
	
	/**
	 * Example: height 1280 gives 1280/1280 = 1, and 854 gives 854/800 = 1.0675.
	 */
	public static void setZoomYSize() {
		if(currentHeight > 1024) {
			isHD = true;
			zoomYSize = currentHeight/large_baseHeight;
		}
		else
			zoomYSize = currentHeight/baseHeight;
	}
	
	public static float getZoomXSize() {
		return zoomXSize;
	}
	
	public static float getZoomYSize() {
		return zoomYSize;
	}
	
	public static float getstickerW() {
		return stickerBaseWidth;
	}
	
	public static float getstickerH() {
		return stickerBaseHeight;
	}
	
	public static float getW() {
		return currentWidth;
	}
	
	/**
	 * True for widths of 1080 or more; SplashActivity uses it to pick the large layout.
	 */
	public static boolean checkW() {
		if(getW() >= 1080 ) 
			return true;
		else
			return false;
	}
	
	public static float getH() {
		return currentHeight;
	}
	
	public static String getDevice() {
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}
	
	public static String getVersion() {
		return Build.VERSION.SDK;
	}
	
	public static String getLocale() {
		// Language and country codes joined by an underscore, for example "en_US".
		return  String.format("%s_%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
	}
}
