/*
 * Fixed AWT colours built once at class initialisation. The three domain arrays hold six entries
 * each, so one domain index picks the plain background, the bar shade and the highlighted shade;
 * five of the six highlighted shades are the bar shade run through Color.darker().
 */
package de.valmevel.demat.data.constants;

import java.awt.Color;

public class Colors {
	/**
	 * Default color
	 */
	public static final Color BACKGROUND = new Color(200,225,235);
	/**
	 * Background-Colors for the domains.
	 */
	public static final Color[] BACKGROUND_DOMAIN = {new Color(200,235,255),new Color(255,239,209), new Color(216,188,216), new Color(247,196,180), new Color(255,244,185),new Color(228,255,173)};
	/**
	 * Background-Colors for the domains in the bar (taskGameMenu+maze).
	 */
	public static final Color[] BACKGROUND_DOMAIN_BAR = {new Color(180,215,235),new Color(255,207,163), new Color(186,143,186), new Color(204,123,141), new Color(235,224,165),new Color(208,235,153)};
	
	/**
	 * Background Colors for the domains (highlighted)
	 */
	public static final Color[] DEEP_BACKGROUND_DOMAIN = {BACKGROUND_DOMAIN_BAR[0].darker(),new Color(217,136,89), Colors.BACKGROUND_DOMAIN_BAR[2].darker(), Colors.BACKGROUND_DOMAIN_BAR[3].darker(),Colors.BACKGROUND_DOMAIN_BAR[4].darker(),Colors.BACKGROUND_DOMAIN_BAR[5].darker()};
	/**
	 * Each channel sits 30 below BACKGROUND: 200-30=170, 225-30=195, 235-30=205.
	 */
	public static final Color BACKGROUND_DARK = new Color(170,195,205);
}
