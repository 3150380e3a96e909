/*
 * Static lookup tables. SUBTEST_LONG, SUBTEST_SHORT, TEST_BOUNDS, TEST_RESOLUTION and
 * TEST_ALLOCATION each have two rows of nine entries, and they line up position by position, so
 * one row and column index picks matching names, bounds, resolution and allocation. The other
 * arrays hold display labels and two-entry bound pairs.
 */
package de.valmevel.demat34.test.data;

import javax.swing.filechooser.FileSystemView;

public class Properties {
	
	public static final String[][] SUBTEST_LONG = { 
		{"Zahlenstrahlen", 
		"Additionen", 
		"Subtraktionen", 
		"Multiplikationen", 
		"Sachrechnungen",
		"Spiegelzeichnungen",
		"Formen legen",
		"Längen schätzen",
		"Längen umrechnen"},
		{"Zahlenstrahlen", 
		"Additionen", 
		"Subtraktionen", 
		"Multiplikationen", 
		"Divisionen",
		"Größenvergleiche",
		"Sachrechnungen",
		"Lagebeziehungen",
		"Spiegelzeichnungen"}};
	
	public static final String[] SCALES = {
		"Arithmetik",
		"Sachrechnen",
		"Geometrie",
		"Gesamttest"
	};
	
	public static final String[][] SUBTEST_SHORT = { 
		{"ZS", 
		"AD", 
		"SU", 
		"MU", 
		"SR",
		"SZ",
		"FL",
		"LS",
		"LU"},
		{"ZS", 
		"AD", 
		"SU", 
		"MU", 
		"DI",
		"GV",
		"SR",
		"LB",
		"SZ"}};
	
	public static final float[][] TEST_BOUNDS = { 
		{3, 
		4, 
		4, 
		4, 
		4,
		3,
		3,
		2,
		4},
		{3, 
		4, 
		4, 
		4, 
		4,
		6,
		8,
		4,
		3}};
	
	public static final float[][] TEST_RESOLUTION = { 
		{1, 
		1, 
		1, 
		1, 
		1,
		1,
		1,
		1,
		1},
		{1, 
		1, 
		1, 
		1, 
		1,
		1,
		1,
		1,
		1}};
	
	public static final int[] AGE_BOUNDS = {
		6,
		12
	};
	
	public static final float[] GLOBAL_TEST_BOUNDS = {
		31,
		41
	};
	
	
	/**
	 * Three entries, one more than the row count of the two-row tables, with "---" at index 0.
	 */
	public static final String[] TEST = {
		"---",
		"DEMAT 3+",
		"DEMAT 4"
	};

	public static final String[] COMPARISON = {
		"Gesamtnorm",
		"geschlechtsspezifisch"
	};
	
	public static final String[] COMPARISON_SHORT = {
		"Gesamt",
		"Geschlecht"
	};

	public static final String[][] GRADE = {
		{"Ende Klassenstufe 3",
		"Anfang Klassestufe 4"},
		{"Ende 1. Schulhalbjahr",
		"Ende 2. Schulhalbjahr"},
	};
	
	
	public static final String[] 
	TEST_FORM = {"Testheft Form A",
		         "Testheft Form B"};
	
	/**
	 * Two rows of four entries each, the same count as SCALES.
	 */
	public static final float[][] BONUS_CONSTANT = {
	    {0f,0f,0f,0f},
	    {0f,1f,0f,1f}
	};
	
	public static String HELPSET  = "help_test/helpset.hs";
	public static String TITLE = "Demat 3+/4 - Auswertungsprogramm";
	
	/**
	 * This field is not final, so the whole table can be replaced at run time. Each row has nine
	 * entries, and their values run from 0 to 2.
	 */
	public static int[][] TEST_ALLOCATION = 
		new int[][]{
			new int[]{0, 0, 0, 0, 1, 2, 2, 2, 1},
			new int[]{0, 0, 0, 0, 0, 1, 1, 2, 2}
	};
	
	/**
	 * Read once when the class loads, from the platform's default user directory. As a non-final
	 * static field, it can be overwritten later.
	 */
	public static String path = 
		FileSystemView.getFileSystemView().getDefaultDirectory().toString();
}
