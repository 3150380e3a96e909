/*
 * German labels looked up by index: DIFFICULTY_LEVEL has four entries (0-3), RESULT six (0-5).
 */
package de.valmevel.demat.data.constants;

public class Labels {
	
	public static final String[] DIFFICULTY_LEVEL =	new String[] {"zu einfach","angemessen", "Zusatzaufgabe","zu schwer"};
	
	public static final String[] RESULT =	new String[] {"bestanden","zu erledigen", "später", "Zusatzaufgabe","zu schwer","nicht verügbar"};
	
	
}
