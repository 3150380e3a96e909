package de.valmevel.demat.utils;

import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.tools.math.Statistic;

import java.text.DecimalFormat;

public class ProtocollGenerator {

	private static final DecimalFormat df0 = new DecimalFormat("0"); 
	
	
	
	
	public static String generateProtocol(RessourceInterface rif) {
		String [] CATEGORY = rif.getCategory();
		String [][] GAME_TEACHER = rif.getGameTeacher();
		String [][][] GAME = rif.getGame();
		
		StringBuilder sb = new StringBuilder();
		sb.append(new StringBuilder("<html><h1>Protokoll der Aufgabenl\u00f6sung von ").append(DematConstants.getPerson().getName()).append(
				" (").append(DematConstants.getPerson().getProfileName()).append(")</h1>").toString());
		sb.append("<p><table border=\"1\"><tr>");
		sb.append("<td align=\"center\"><b>Nr.</b></td>");
		sb.append("<td align=\"center\"><b>Spielname</b></td>");
		sb.append("<td align=\"center\"><b>Aufgabenstellung</b></td>");
		sb.append("<td align=\"center\"><b>Bereich</b></td>");
		sb.append("<td align=\"center\"><b>Level</b></td>");
		sb.append("<td align=\"center\"><b>Bestanden?</b></td>");
		sb.append("<td align=\"center\"><b>L\u00f6sungsquote</b></td>");
		sb.append("<td align=\"center\"><b>Dauer (Sekunden)</b></td></tr>");
		for (int i = 0; i < DematConstants.getPerson().getResult().size(); i++) {
			Result result = DematConstants.getPerson().getResult(i);
			if (result.getLevel() == -1 || result.getDomain() == -1 || result.getGame() == -1)
				continue;
			
			sb.append("<tr>");
			sb.append(new StringBuilder("<td align=\"center\"> ").append(i+1).append("</td>").toString());
			sb.append(new StringBuilder("<td align=\"center\"> ").append(GAME[result.getDomain()][
					result.getGame()][0]).append("</td>").toString());
			sb.append(new StringBuilder("<td align=\"center\"> ").append(GAME_TEACHER[result
					.getDomain()][result.getGame()]).append("</td>").toString());
			sb.append(new StringBuilder("<td align=\"center\"> ").append(
					CATEGORY[result.getDomain()]).append("</td>").toString());
			sb.append(new StringBuilder("<td align=\"center\"> ").append(
					result.getLevel() + 1).append("</td>").toString());
			if (result.isAbort()) {
				sb.append("<td align=\"center\">Abbruch</td>");
			} else {
				if (result.getOutcome() >= DematConstants.getPerson().getSuccessThreshold()) {
					sb.append("<td align=\"center\">Ja</td>");
				} else {
					sb.append("<td align=\"center\">Nein</td>");
				}
			}
			if (!result.isAbort())
					sb.append(new StringBuilder("<td align=\"center\"> ").append(
							df0.format(Statistic.round(result.getOutcome() * 100, 0))).append("</td>").toString());
			else {
					sb.append("<td align=\"center\"> ").append("</td>");
			}
			sb.append(new StringBuilder("<td align=\"center\"> ").append(
					result.getTimeOnTask() / 1000).append("</td>").toString());
			sb.append("</tr>");
		}
		sb.append("</table></p><br><br><br></html>");
		
		return sb.toString();
	}
	
	
}
