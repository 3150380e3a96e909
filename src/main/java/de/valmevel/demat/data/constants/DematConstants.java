package de.valmevel.demat.data.constants;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.PersonEntry;

/**
 * Mutable static state for the running session, read and written from anywhere in the app.
 */
public class DematConstants {
	/**
	 * Current person.
	 */
	public static PersonEntry person = null;
	/**
	 * The current version of the app.
	 */
	public static String version = "";
	/**
	 * Debug mode.
	 */
	public static boolean DEBUG = true;
	/**
	 * Use randomized tasks. 
	 */
	public static boolean randomize = true;
	/**
	 * Current taskType.
	 */
	public static int number = -1;
	/**
	 * Current counter
	 */
	public static int counter = 0;
	/**
	 * Play instruction in background.
	 */
	public static boolean DISPLAY_AUDIO_INSTRUCTION = true;
	/**
	 * Display the intro.
	 */
	public static boolean DISPLAY_INTRO = true;
	/**
	 * The chosen avatar. <br>
	 * 0 => Mathis <br>
	 * 1 => Elfe <br>
	 */
	private static int avatar = 0;
	
	
	/**
	 * Get the chosen avatar. <br>
	 * 0 => Mathis <br>
	 * 1 => Elfe <br>
	 * 
	 * @return
	 */
	public static int getAvatar() {
		// Any value outside 0..1 falls back to 1, not 0.
		if(avatar < 0 || avatar > 1){
			avatar = 1;
		}
		return avatar;
	}
	
	/**
	 * Set the avatar of the current person. <br>
	 * 0 => Mathis <br>
	 * 1 => Elfe <br>
	 * 
	 * @param avatar
	 */
	public static void setAvatar(int avatar) {
		// Same clamp as getAvatar, e.g. -1 or 5 stores 1.
		if(avatar < 0 || avatar > 1){
			avatar = 1;
		}
		DematConstants.avatar = avatar;
	}

	public static void setVersion(String version) {
		DematConstants.version = version;
	}
	
	/**
	 * Get the current person, creating an empty one if none is set.
	 * 
	 * @return
	 */
	public static PersonEntry getPerson() {
		// Creates a nameless person on first use, so this never returns null. Call setVersion
		// first, or the person keeps the empty version.
		if(person==null){
			person = new PersonEntry(GameRepository.GAME, GameRepository.CATEGORY);
			person.setName("");
			person.setVersion(DematConstants.version);
		}
		return person;
	}

	/**
	 * Set the current person
	 * 
	 * @param person
	 */
	public static void setPerson(PersonEntry person) {
		DematConstants.person = person;
		// The person's sex value doubles as the avatar index, so any value other than 0 or 1
		// selects avatar 1. Passing null clears the person but keeps the avatar.
		if(person != null){
			// set the avatar for this person.
			DematConstants.setAvatar(person.getSex());
		}
	}
	
}
