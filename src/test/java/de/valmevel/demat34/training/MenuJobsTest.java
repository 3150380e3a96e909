/*
 * Opens the statistics window, protocol, game overview, settings menu, update check and about box
 * of a started program for player Jana, who has two results and the profile name "Klasse 3".
 * Static settings and proxy properties changed by a test are reset in finally blocks so later
 * tests start from the stored state.
 */
package de.valmevel.demat34.training;

import static de.valmevel.demat34.training.Program.answering;
import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.Before;
import org.junit.Test;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.gui.component.StatisticManager;
import de.valmevel.demat.utils.GameOverviewGenerator;
import de.valmevel.demat.utils.ProtocollGenerator;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.file.FileUtil;

/**
 * Die Menüs "Extras", "Spiele" und "Hilfe".
 */
public class MenuJobsTest {

	private Demat34Training training;

	@Before
	public void player() throws Exception {
		training = Program.start();
		PersonEntry person = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
		person.setName("Jana");
		person.setProfileName("Klasse 3");
		person.addResult(new Result(1, 3, 0, 0.75f, 3, 90000L));
		person.addResult(new Result(1, 4, 0, 1.0f, 4, 60000L));
		DematConstants.setPerson(person);
	}

	/**
	 * Searches the menu tree depth-first for the first item with exactly this text; a JMenu is a
	 * JMenuItem too, so menus match by title, and null means no match anywhere.
	 */
	private static JMenuItem menuItem(MenuElement menu, String text) {
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
			JMenuItem found = menuItem(e, text);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void statisticsShowThePlayersResults() throws Exception {
		StatisticManager statistics = new StatisticManager(new Ressources());
		CategoryDataset data = ((ChartPanel) field(statistics, "chartPanel")).getChart().getCategoryPlot().getDataset();
		// The two results from setup are expected as one column with the value 2.
		assertEquals(1, data.getColumnCount());
		assertEquals(2, data.getValue(0, 0).intValue());

		// Einzelspiele zeigen von einem wiederholten Spiel das letzte Ergebnis
		DematConstants.getPerson().addResult(new Result(1, 3, 0, 1.0f, 4, 60000L));
		JRadioButtonMenuItem[] type = (JRadioButtonMenuItem[]) field(statistics, "typeMenu");
		JRadioButtonMenuItem[] display = (JRadioButtonMenuItem[]) field(statistics, "displayMenu");
		onEdt(() -> {
			type[1].doClick();
			display[0].doClick();
		});
		data = ((ChartPanel) field(statistics, "chartPanel")).getChart().getCategoryPlot().getDataset();
		// The repeat of game (1, 3) has 1.0 against the earlier 0.75; the expected 100 rather than
		// 75 comes from the later result.
		assertEquals(100, data.getValue("", new Ressources().getGameTeacher()[1][3]).intValue());
		statistics.dispose();
	}

	@Test
	public void protocolListsTheResults() {
		String protocol = ProtocollGenerator.generateProtocol(new Ressources());
		// The name must appear with the profile name in brackets, and both games played must be
		// listed.
		assertTrue(protocol.contains("Jana (Klasse 3)"));
		assertTrue(protocol.contains(Ressources.GAME[1][3][0]));
		assertTrue(protocol.contains(Ressources.GAME[1][4][0]));
	}

	@Test
	public void gameOverviewCountsTheTasksOfTheSet() throws Exception {
		int tasks = 0;
		for (int d = 0; d < Ressources.GAME.length; d++) {
			for (int g = 0; g < Ressources.GAME[d].length; g++) {
				// Adds up the items of 3 levels for every game of every domain, the total the
				// overview must state.
				for (int l = 0; l < 3; l++) tasks += Program.block(d, g, l).getItemList().size();
			}
		}
		String overview = GameOverviewGenerator.generateOverview(training, new Ressources());
		assertTrue(overview.contains("beträgt " + tasks + " Aufgaben"));
		assertTrue(tasks > 0);
		assertTrue(overview.contains("<td>Elfe</td>"));
	}

	@Test
	public void settingsAreStoredAndChangeWhatAGamePlays() throws Exception {
		javax.swing.JMenuBar bar = (javax.swing.JMenuBar) field(Program.frame(), "jMenuBar");
		// The randomize flag is kept for restoring; intro goes back to false and number to -1 in
		// finally, and storing again returns the settings file to that state.
		boolean randomize = DematConstants.randomize;
		try {
			onEdt(() -> {
				// Intro must be off before, since this click has to turn it on; randomize is
				// switched off only if set, and item "1" sets number to 1.
				menuItem(bar, "Intro abspielen").doClick();
				if (DematConstants.randomize) menuItem(bar, "Zufällig").doClick();
				menuItem(bar, "1").doClick();
			});
			assertTrue(DematConstants.DISPLAY_INTRO);
			assertEquals(1, DematConstants.number);
			training.storeSettings();
			// After these changes the last two stored lines are expected to be false, then true.
			assertTrue(FileUtil.readText(new File(Program.userDir(), "settings.txt")).endsWith("\nfalse\ntrue"));

			ItemBlock file = Program.block(1, 5, 0);
			de.valmevel.demat34.training.data.arithmetics.MultiplicationItem first = (de.valmevel.demat34.training.data.arithmetics.MultiplicationItem) file.getItem(0);
			// OK answers the one expected message, the block description, shown when the game
			// starts.
			List<String> said = answering(JOptionPane.OK_OPTION, () -> training.startGame(1, 5, 0), file.getDescription());
			assertEquals(1, said.size());
			// With randomize off the first item is expected first, so the single digits on screen
			// must start with its first factor.
			List<JLabel> digits = Program.findAll(JLabel.class, l -> l.getText() != null && l.getText().matches("[0-9]"));
			StringBuilder shown = new StringBuilder();
			for (JLabel d : digits) shown.append(d.getText());
			assertTrue(shown.toString(), shown.toString().startsWith("" + first.getFactor1()));
		} finally {
			DematConstants.DISPLAY_INTRO = false;
			DematConstants.randomize = randomize;
			DematConstants.number = -1;
			training.storeSettings();
		}
	}

	@Test
	public void updateCheckThroughTheStandInServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, which is released again for the server
		// process to take.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// HTTP connections that use the default proxy settings now go to the local process started
		// on this port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		try {
			Process server = startUpdateServer("stubs/update/newer", port);
			try {
				List<String> said = answering(JOptionPane.NO_OPTION, () -> training.update());
				// The "newer" folder must yield the offer of version 1.2.0 with new standard
				// tasks; "current" the up-to-date message.
				assertTrue(said.get(0).contains("Version 1.2.0) ist verf\u00fcgbar"));
				assertTrue(said.get(0).contains("neue Aufgaben im Standardset"));
			} finally {
				server.destroy();
				server.waitFor();
			}
			server = startUpdateServer("stubs/update/current", port);
			try {
				assertTrue(answering(JOptionPane.OK_OPTION, () -> training.update()).get(0).contains("aktuell"));
			} finally {
				server.destroy();
				server.waitFor();
			}
			// eine erste Zeile ohne die vier Felder ist keine Update-Information
			File broken = Files.createTempDirectory("update").toFile();
			// A file with only the version line must be reported as not determinable.
			FileUtil.saveText(new File(broken, "rechenspiele2.dat"), "1.2.0\n");
			server = startUpdateServer(broken.getPath(), port);
			try {
				assertTrue(answering(JOptionPane.NO_OPTION, () -> training.update()).get(0).contains("konnten nicht ermittelt werden"));
			} finally {
				server.destroy();
				server.waitFor();
			}
			// With no server listening the request fails and a fetch error is expected.
			assertTrue(answering(JOptionPane.NO_OPTION, () -> training.update()).get(0).contains("konnten nicht abgerufen werden"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private static Process startUpdateServer(String folder, int port) throws Exception {
		// Starts the server source file with the current JDK's java launcher, which runs a single
		// .java file directly; its output is discarded.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process process = new ProcessBuilder(java, "stubs/UpdateServer.java", folder, "" + port)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Waits up to 100 tries of 200 ms, about 20 seconds, for the port to accept a connection,
		// then returns the process either way.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return process;
			} catch (java.io.IOException notYet) {
				Thread.sleep(200);
			}
		}
		return process;
	}

	@Test
	public void aboutBoxShowsVersionAndUserFolder() throws Exception {
		List<String> about = answering(JOptionPane.OK_OPTION, () -> training.about());
		// The about text must name version 1.1.4 and the user folder.
		assertTrue(about.get(0).contains("Produkt-Version: 1.1.4"));
		assertTrue(about.get(0).contains(Ressources.USER_DIR));
	}
}
