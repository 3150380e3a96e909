package de.valmevel.tools.gui;

import java.io.File;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * Shows the pages of a JavaHelp help set.
 */
public class Help {

	/**
	 * Shows a topic of a help set in its own window.
	 * @param id The id of the topic.
	 * @param helpset The location of the help set file.
	 * @param title The title of the window.
	 */
	public static void help(String id, String helpset, String title) {
		try {
			URL url = new File(helpset).toURI().toURL();
			HelpSet helpSet = new HelpSet(null, url);
			helpSet.setTitle(title);
			HelpBroker broker = helpSet.createHelpBroker();
			broker.setCurrentID(id);
			broker.setDisplayed(true);
		} catch (Exception e) {
			Message.displayError(null, title, "Die Hilfe konnte nicht geöffnet werden.", e);
		}
	}
}
