/*
 * Builds one HTML table that reports the current person's task results. Lookup arrays from the
 * resource interface supply the game name, the task text and the category, indexed by domain and
 * game. Each stored Result supplies the level, pass state, solution rate and time. Results with
 * any unset index are left out, and the remaining rows keep their list position as row number.
 */
package de.valmevel.demat.utils;

import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.tools.math.Statistic;

import java.text.DecimalFormat;

public class ProtocollGenerator {

	/**
	 * No fraction digits, so the percentage, already rounded, prints as a whole number.
	 */
	private static final DecimalFormat df0 = new DecimalFormat("0"); 
	
	
	
	
	public static String generateProtocol(RessourceInterface rif) {
		String [] CATEGORY = rif.getCategory();
		String [][] GAME_TEACHER = rif.getGameTeacher();
		String [][][] GAME = rif.getGame();
		
		StringBuilder sb = new StringBuilder();
		sb.append("<html><h1>Protokoll der Aufgabenl\u00f6sung von " + DematConstants.getPerson().getName() + " (" + DematConstants.getPerson().getProfileName() + ")</h1>");
		sb.append("<p><table border=\"1\"><tr>");
		sb.append("<td align=\"center\"><b>Nr.</b></td>");
		sb.append("<td align=\"center\"><b>Spielname</b></td>");
		sb.append("<td align=\"center\"><b>Aufgabenstellung</b></td>");
		sb.append("<td align=\"center\"><b>Bereich</b></td>");
		sb.append("<td align=\"center\"><b>Level</b></td>");
		sb.append("<td align=\"center\"><b>Bestanden?</b></td>");
		sb.append("<td align=\"center\"><b>L\u00f6sungsquote</b></td>");
		sb.append("<td align=\"center\"><b>Dauer (Sekunden)</b></td></tr>");
		// Row numbers come from i+1 over the full list, so skipped results leave gaps; if the
		// second result is skipped, the rows read 1, 3.
		for (int i = 0; i < DematConstants.getPerson().getResult().size(); i++) {
			Result result = DematConstants.getPerson().getResult(i);
			// A value of -1 marks an unset index, and using it as an array index would throw, so
			// such results get no row.
			if (result.getLevel() == -1 || result.getDomain() == -1 || result.getGame() == -1)
				continue;
			
			sb.append("<tr>");
			sb.append("<td align=\"center\"> " + (i+1) + "</td>");
			sb.append("<td align=\"center\"> " + GAME[result.getDomain()][result.getGame()][0] + "</td>");
			sb.append("<td align=\"center\"> " + GAME_TEACHER[result.getDomain()][result.getGame()] + "</td>");
			sb.append("<td align=\"center\"> " + CATEGORY[result.getDomain()] + "</td>");
			// The level is stored zero-based and shown one-based, so level 0 appears as 1.
			sb.append("<td align=\"center\"> " + (result.getLevel() + 1) + "</td>");
			if (result.isAbort()) {
				sb.append("<td align=\"center\">Abbruch</td>");
			} else {
				// Only results that were not aborted reach this check, and an outcome equal to the
				// threshold counts as passed.
				if (result.getOutcome() >= DematConstants.getPerson().getSuccessThreshold()) {
					sb.append("<td align=\"center\">Ja</td>");
				} else {
					sb.append("<td align=\"center\">Nein</td>");
				}
			}
			// The outcome is a fraction: 0.857 becomes 85.7 and is rounded to 86. Aborted results
			// get an empty cell so every row keeps eight columns.
			if (!result.isAbort())
					sb.append("<td align=\"center\"> " + df0.format(Statistic.round(result.getOutcome() * 100, 0)) + "</td>");
			else {
					sb.append("<td align=\"center\"> ").append("</td>");
			}
			// Divided by 1000 to match the seconds header.
			sb.append("<td align=\"center\"> " + result.getTimeOnTask() / 1000 + "</td>");
			sb.append("</tr>");
		}
		sb.append("</table></p><br><br><br></html>");
		
		return sb.toString();
	}
	
	
}
