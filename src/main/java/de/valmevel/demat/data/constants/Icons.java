/*
 * Relative paths of image files, grouped by screen: control buttons, treasure chamber, avatar
 * figures, arrows, intro and extra games. Nothing here opens a file or checks that it exists.
 * Two-entry arrays hold the files numbered 0 and 1 of one icon. MAZE_AVATAR is indexed
 * [avatar][image set][direction]: avatar 0 gives mathis files and 1 elfe files, as
 * DematConstants.getAvatar numbers them, the image set picks the plain or the 2-suffixed files,
 * and directions run left, right, front, back.
 */
package de.valmevel.demat.data.constants;

public class Icons {
	
	/**
	 * CONTROL
	 */
	public static final String[] NEXT_GAME = { 	"icons/next_game0.png",
		    									"icons/next_game1.png" };
	/**
	 * Like NEXT_GAME above, index 0 names the file ending in 0 and index 1 the file ending in 1,
	 * so callers must keep the index within 0..1.
	 */
	public static final String[] HARDER_GAME = {"icons/harder0.png",
		    									"icons/harder1.png" };
	public static final String[] TREASURE = { 	"icons/treasure0.png",
		    									"icons/treasure1.png" };
	public static final String[] REPEAT_GAME = {"icons/repeat0.png",
		    									"icons/repeat1.png" };
	public static final String[] SELECT_GAME = {"icons/select0.png",
		    									"icons/select1.png" };
	public static final String[] HELP = { 		"icons/help0.png",
												"icons/help1.png" };
	
	/**
	 * TREASURE CHAMBER
	 */
	public static final String COIN = 			"icons/coin.png";
	public static final String COIN_CHART_BACKGROUND = 			"icons/coin_chart_background.png";
	public static final String COINS = 			"icons/coins.png";
	public static final String MAP = 			"icons/map.png";
	
	public static final String LOGO = "icons/Logo4_64.png";
	public static final String[] END =  new String[] { 		"icons/end0.png",
		    									"icons/end1.png" };
	
	public static final String LIGHT_BULB = 		"icons/lightbulb.png";
	
	/**
	 * START is the very same array object as NEXT_GAME, not a copy, so writing into the elements
	 * of either array changes both.
	 */
	public static final String[] START = 		NEXT_GAME;
	
	public static final String[] DELETE = 		new String[] { "icons/delete0.png", "icons/delete1.png" };
	public static final String ERASER =			"icons/razor.png";
	
	public static final String OK = "icons/ok.png";
	public static final String SELECTED = "icons/selected.png";
	
	/**
	 * For feedback of learning progress.
	 */
	
	public static final String MATHIS_BIG_TALK = 		"icons/mathis_big_talk.png";
	/**
	 * The MATHIS images come in big, framed, small and bubble forms, each big and small form split
	 * into a talking and a non-talking file.
	 */
	public static final String MATHIS_BIG_NO_TALK = 	"icons/mathis_big_notalk.png";
	public static final String MATHIS_FRAME = 			"icons/mathis_frame.png";
	public static final String MATHIS_TALK = 			"icons/mathis_talk.png";
	public static final String MATHIS_NO_TALK = 		"icons/mathis_notalk.png";
	public static final String MATHIS_BUBBLE = 			"icons/mathis_sprechblase.png";
	
	/**
	 * The ELFE images fill the same roles as the MATHIS images above, plus two more big-figure
	 * entries carrying the _MOUTH suffix.
	 */
	public static final String ELFE_BIG_TALK = 			"icons/elfe_big_talk2.png";
	public static final String ELFE_BIG_NO_TALK = 		"icons/elfe_big_notalk.png";
	public static final String ELFE_BIG_TALK_MOUTH = 	"icons/elfe_big_talk.png";
	public static final String ELFE_BIG_NO_TALK_MOUTH = "icons/elfe_big_notalk2.png";
	public static final String ELFE_FRAME = 			"icons/elfe_frame.png";
	public static final String ELFE_TALK = 				"icons/elfe_talk.png";
	public static final String ELFE_NO_TALK = 			"icons/elfe_notalk.png";
	public static final String ELFE_BUBBLE = 			"icons/elfe_sprechblase.png";
	
	/**
	 * SUCCESS and FAILURE are two-entry arrays as well, so any index into them must stay within
	 * 0..1.
	 */
	public static final String[] SUCCESS =			new String[] {"icons/success0.png","icons/success1.png" };
	public static final String[] FAILURE =			new String[] {"icons/failure0.png","icons/failure1.png" };
	
	
	/**
	 * Three rows of two paths: the first index selects the treasure_0, treasure_1 or treasure_2
	 * row and the second the _0 or _1 file, so valid indices are 0..2 and then 0..1.
	 */
	public static final String[][] TREASURE_CHAMBER = {{"icons/treasure_0_0.png","icons/treasure_0_1.png" },
														{"icons/treasure_1_0.png","icons/treasure_1_1.png" },
														{"icons/treasure_2_0.png","icons/treasure_2_1.png" } };
	/**
	 * Five small images in one flat array, reached only by fixed positions 0 to 4; positions 2 and
	 * 3 hold the final_treasure files, position 4 the treasure_small2 file.
	 */
	public static final String[] TREASURE_CHAMBER_SMALL = {"icons/treasure_small.png","icons/treasure_small1.png", "icons/final_treasure_small0.png", "icons/final_treasure_small1.png", "icons/treasure_small2.png" };
	
	/**
	 * The small arrow pair covers only up and down, while the full-size arrows below cover all
	 * four directions.
	 */
	public static final String GO_UP_SMALL = 			"icons/go-up_small.png";
	public static final String GO_DOWN_SMALL = 			"icons/go-down_small.png";
	public static final String UP = 					"icons/go-up.png";
	public static final String DOWN = 					"icons/go-down.png";
	public static final String LEFT = 					"icons/go-left.png";
	public static final String RIGHT = 					"icons/go-right.png";
	public static final String BACK = 					"icons/go-right.png";
	
	public static final String DOWNLOAD = 				"icons/download.png";
	
	public static final String ARROW = 					"icons/arrow.png";
	
	/**
	 * Intro
	 */
	public static final String INTRO = 					"icons/titel1.png";
	
	/**
	 * Avatar images in the maze (left, right, front, back)
	 */
	public static final String[][][] MAZE_AVATAR = {{	{"icons/mathis_small_left.png","icons/mathis_small_right.png", "icons/mathis_small_front.png","icons/mathis_small_back.png" },
													 	{"icons/mathis_small_left2.png","icons/mathis_small_right2.png", "icons/mathis_small_front2.png","icons/mathis_small_back2.png" }},
													{{"icons/elfe_small_left.png","icons/elfe_small_right.png", "icons/elfe_small_front.png","icons/elfe_small_back.png" },
													 	{"icons/elfe_small_left2.png","icons/elfe_small_right2.png", "icons/elfe_small_front2.png","icons/elfe_small_back2.png" }}};
	
	/**
	 * Icons for the extra games
	 */
	public static final String[] EXTRA_GAME_SYMBOL = { 	"icons/labyrinth.png",
															"icons/zahlenmalen.png" };
	
	public static final String EMPTY = 			"icons/empty.png";
	
	
	public static final String MANUAL = 			"icons/book.png";
	

}
