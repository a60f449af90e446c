/*
 * Static holder for the screen size and for scale ratios measured against a 720x1280 reference,
 * which becomes 1280x720 outside portrait. init fills the default ratios. applyWidth fills custom
 * ratios that the getters prefer over the defaults, and reset clears the custom pair so the
 * getters fall back to the defaults. Until either method runs, both ratios stay 1.
 */
package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;

/**
 * 화면 비율 관리
 */
public class DisplayUtil {
	private static double defaultScaleX = 1;
	private static double defaultScaleY = 1;
	/**
	 * Zero means unset, and the getters then return the default instead, so a custom ratio that
	 * really computes to 0 cannot be kept.
	 */
	private static double customScaleX = 0;
	private static double customScaleY = 0;
	
	/**
	 * Stays 0 until init or applyWidth runs. Sizes derived from it before then come out
	 * as zero or negative.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	/**
	 * Multiplies dp by the display density and truncates toward zero; at density 2.75, 18 dp gives
	 * 49.5 and returns 49.
	 */
	public static int dpToPx(Context context, float dp){
		Resources r = context.getResources();
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

	    return px;
	}
	
	public static int dpToPx(Context context, int dp){
		Resources r = context.getResources();
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

	    return px;
	}
	
	public static void reset(){
		customScaleX = 0;
		customScaleY = 0;
	}
	
	public static void init(Activity act){
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		screenWidth = size.x;
		screenHeight = size.y;

		Configuration config = act.getResources().getConfiguration();
		if (config != null
				&& config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Example: a portrait 1080x1920 screen gives 1080/720 = 1.5 and 1920/1280 = 1.5. A
			// null configuration falls through to the landscape reference.
			defaultScaleX = screenWidth / 720.0;
			defaultScaleY = screenHeight / 1280.0;
		} else {
			defaultScaleX = screenWidth / 1280.0;
			defaultScaleY = screenHeight / 720.0;
		}
		
	}
	
	public static void applyWidth(Activity act, int targetWidth){
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		screenWidth = size.x;
		screenHeight = size.y;

		Configuration config = act.getResources().getConfiguration();
		if (config != null
				&& config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Only the X ratio uses the caller's width; Y still comes from the measured screen
			// height.
			customScaleX = targetWidth / 720.0;
			customScaleY = screenHeight / 1280.0;
		} else {
			customScaleX = targetWidth / 1280.0;
			customScaleY = screenHeight / 720.0;
		}
	}

	public static int getScreenHeight(){
		return screenHeight;
	}
	
	public static int getScreenWidth(){
		return screenWidth;
	}
	
	public static double getHeightRatio(){
		return (customScaleY!=0)?customScaleY:defaultScaleY;
	}

	public static double getWidthRatio(){
		return (customScaleX!=0)?customScaleX:defaultScaleX;
	}
}
