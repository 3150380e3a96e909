/*
 * Relative paths of WAV recordings and effects. Voice lines come as arrays indexed by avatar, 0
 * for the audio/mathis file and 1 for the audio/elfe file, the numbering DematConstants.getAvatar
 * returns; it turns any other value into 1, so that index stays in range. Effects and music shared
 * by both figures are plain strings. Nothing here plays or checks a file.
 */
package de.valmevel.demat.data.constants;

public class Sounds {
	
	public static final String[] CANCEL = 				new String[] { "audio/mathis/zurueck.wav", 	"audio/elfe/zurueck.wav" };
	public static final String[] HELP = 				new String[] { "audio/mathis/hilfe.wav", 	"audio/elfe/hilfe.wav" };
	
	/**
	 * One path for both avatars, recorded under audio/elfe.
	 */
	public static final String MAZE = "audio/elfe/maze.wav";
	public static final String[] TREASURE_OVERVIEW = new String[] { "audio/mathis/schatzkammer_ueberblick.wav", 	"audio/elfe/schatzkammer_ueberblick.wav" };
	
	/**
	 * Indexed [avatar][level index 0..2]; positions 0 and 1 name the same file and position 2 its
	 * own, mirroring the three Instruction.PUZZLE_COMPLETE texts.
	 */
	public static final String[][] PUZZLE_COMPLETE = 	{{ "audio/mathis/puzzle_complete1-2.wav", "audio/mathis/puzzle_complete1-2.wav", "audio/mathis/puzzle_complete3.wav" },
														 { "audio/elfe/puzzle_complete1-2.wav", 	"audio/elfe/puzzle_complete1-2.wav", "audio/elfe/puzzle_complete3.wav" }};
	
	public static final String[] TREASURE_MAZE = new String[] { "audio/mathis/labyrinth.wav", 	"audio/elfe/labyrinth.wav" };
	
	public static final String[] VIEW_MAP = new String[] { "audio/mathis/labyrinthkarte_anschauen.wav", 	"audio/elfe/labyrinthkarte_anschauen.wav" };
	
	public static final String[] ENTER_CHAMBER = new String[] { "audio/mathis/schatzkammer_betreten.wav", 	"audio/elfe/schatzkammer_betreten.wav" };
	
	public static final String[] ENTER_MAZE = new String[] { "audio/mathis/labyrinth_betreten.wav", 	"audio/elfe/labyrinth_betreten.wav" };
	
	/**
	 * Door sound shared by both avatars, while DOOR_EXPLANATION below is split per avatar.
	 */
	public static final String DOOR = "audio/door.wav";
	
	public static final String[] DOOR_EXPLANATION = new String[] { "audio/mathis/durch_tuer_gehen.wav", 	"audio/elfe/durch_tuer_gehen.wav" };
	
	
	public static final String[] TREASURE_CHAMBER = new String[] { "audio/mathis/schatzkammer.wav", 	"audio/elfe/schatzkammer.wav" };
	
	/**
	 * Indexed [avatar][0 or 1]: index 0 is the level2 file and 1 the level3 file, the same order
	 * as Instruction.NEXT_LEVEL.
	 */
	public static final String[][] NEXT_LEVEL = new String[][] {{ "audio/mathis/level2.wav", 			"audio/mathis/level3.wav" },
															   { "audio/elfe/level2.wav",    			"audio/elfe/level3.wav" }};
	
	public static final String[] MAP_EXPLANATION = new String[] { "audio/mathis/labyrinthkarte.wav", 	"audio/elfe/labyrinthkarte.wav" };
	
	/**
	 * The button prompts from here down to START are all two-entry avatar pairs.
	 */
	public static final String[] NEXT_GAME = 			new String[] { "audio/mathis/naechstes_spiel.wav", "audio/elfe/naechstes_spiel.wav" };
	public static final String[] SELECT_GAME = 			new String[] { "audio/mathis/selbst_auswaehlen.wav", 	"audio/elfe/selbst_auswaehlen.wav" };
	public static final String[] HARDER_GAME =			new String[] { "audio/mathis/schwierigeres_spiel.wav", "audio/elfe/schwierigeres_spiel.wav" };
	public static final String[] EXTRAS = 				new String[] { "audio/mathis/zusatzspiele.wav", "audio/elfe/zusatzspiele.wav" };
	public static final String[] TREASURE = 			new String[] { "audio/mathis/schatzkammer_anschauen.wav", "audio/elfe/schatzkammer_anschauen.wav" };
	public static final String[] END_GAME = 			new String[] { "audio/mathis/spiel_beenden.wav", "audio/elfe/spiel_beenden.wav" };
	public static final String[] REPEAT_GAME = 			new String[] { "audio/mathis/spiel_wiederholen.wav", "audio/elfe/spiel_wiederholen.wav" };
	public static final String[] DELETE_SCORE = 		new String[] { "audio/mathis/spielstand_loeschen.wav", "audio/elfe/spielstand_loeschen.wav" };
	public static final String[] DELETE_INPUT = 		new String[] { "audio/mathis/eingaben_loeschen.wav", "audio/elfe/eingaben_loeschen.wav" };
	public static final String[] END = 					new String[] { "audio/mathis/programm_beenden.wav", "audio/elfe/programm_beenden.wav" };
	public static final String[] LOAD = 				new String[] { "audio/mathis/spielstand_laden.wav", "audio/elfe/spielstand_laden.wav" };
	public static final String[] SEARCH = 				new String[] { "audio/mathis/suchen.wav",  		"audio/elfe/suchen.wav" };
	public static final String[] START = 				new String[] { "audio/mathis/neues_spiel.wav", "audio/elfe/neues_spiel.wav" };
	
	public static final String[] START_GAME = 			new String[] { "audio/mathis/spiel_starten.wav", "audio/elfe/spiel_starten.wav" };
	
	public static final String[] MAIN_INSTRUCTION = 	new String[] {"audio/mathis/allgemeine_instruktion.wav", "audio/elfe/allgemeine_instruktion.wav" };
	
	public static final String TITLE_VOICE = 			"audio/musik_gesang.wav";
	public static final String TITLE_PIANO = 			"audio/musik_gesang_end.wav";
	
	public static final String STEP = 					"audio/step.wav";
	
	/**
	 * Five tone files in a fixed order; an index of 5 or more throws
	 * ArrayIndexOutOfBoundsException, so callers stepping through them must stay below 5.
	 */
	public static final String[] PLING =					new String[] {"audio/c0.wav","audio/e0.wav", "audio/g0.wav", "audio/c1.wav", "audio/e1.wav"};
	
	public static final String FALSE = 					"audio/false.wav";
	public static final String FANTASTIC = 				"audio/dreiklang.wav";
	
	/**
	 * PIECE_WON is per avatar, while GAME_SOLVED and GAME_NOT_SOLVED below are single shared
	 * files.
	 */
	public static final String[] PIECE_WON = 			new String[] { "audio/mathis/hurra.wav", "audio/elfe/hurra.wav" };
	
	public static final String GAME_SOLVED = 			"audio/fanfare.wav";
	
	public static final String GAME_NOT_SOLVED = 		"audio/failure.wav";

}
