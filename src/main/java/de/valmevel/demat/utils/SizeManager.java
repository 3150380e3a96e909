/*
 * Scales pixel sizes for layouts by one shared factor taken from the screen size, so gaps and
 * standard dimensions grow with the display.
 */
package de.valmevel.demat.utils;

import java.awt.Dimension;
import java.awt.Toolkit;

public class SizeManager {

	// scale factor relative to a reference screen height of 768 pixels
	public static float FACTOR = (float)Toolkit.getDefaultToolkit().getScreenSize().getHeight()*1.15f/768.0f;
	
	/**
	 * Overrides FACTOR for screens at least 1300 high and for aspect ratios below 1.33, where the
	 * width (capped at 1800) drives scaling; a 1280x1024 screen has ratio 1.25, so FACTOR =
	 * 1280*1.15/1024 = 1.4375.
	 */
	public static void setFactor() {
		float screenHeight = (float)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		float screenWidth = (float)Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		if (screenHeight >= 1300.0f)
			FACTOR = 1.9466146f;
		if (screenWidth/screenHeight < 1.33f) {
			if (screenWidth > 1800.0f) screenWidth = 1800.0f;
			FACTOR = screenWidth*1.15f/1024.0f;
		}
	}
	
	/**
	 * These constants are computed once, at class load, from the initial FACTOR, so a later
	 * setFactor call does not change them.
	 */
	public static final int [] GAP = new int [] {
		getSize(3), getSize(5), getSize(9), getSize(20)
	};
	
	public static final int STANDARD_SIZE = getSize(600);
	
	public static final Dimension STANDARD_DIMENSION = new Dimension(getSize(800), STANDARD_SIZE);
	
	public static int getSize(int size) {
		int s = (int)(((float)size)*FACTOR);
		// Never returns 0, so tiny sizes stay visible; with a factor of 0.9, size 1 truncates to 0
		// and is raised to 1.
		if (s == 0) s = 1;
		return s;
	}
	
	/**
	 * This overload still truncates to a whole number before returning it as a float.
	 */
	public static float getSize(float size) {
		int s = (int)(size*FACTOR);
		if (s == 0) s = 1;
		return s;
	}
	
	public static Dimension getDimension(int size) {
		return new Dimension(getSize(size), getSize(size));
	}
	
	public static Dimension getDimension(int width, int height) {
		return new Dimension(getSize(width), getSize(height));
	}
	
}
