/*
 * Main controller of a Swing training application with arithmetic, geometry and text games. The
 * constructor prepares the user folder, reads settings and learner profiles, then opens the
 * application frame. After that the class answers callbacks from its panels by swapping the
 * frame's content. The current learner lives in DematConstants' person entry. Games are read as
 * XML item blocks from GameRepository and handed to GameManager, which reports back through
 * finished. Save files (.rs2) and the profile file are XStream XML written in Cp1252, and
 * registered person panels are told through Observable when score files are imported.
 */
package de.valmevel.demat34.training;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.LearnerProfile;
import de.valmevel.demat.data.LearnerProfileRepository;
import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.games.ConnectNumbersItem;
import de.valmevel.demat.data.games.ShapeComparisonItem;
import de.valmevel.demat.gui.component.ApplicationFrame;
import de.valmevel.demat.gui.component.OptionPanel;
import de.valmevel.demat.gui.component.PersonPanel;
import de.valmevel.demat.gui.component.ProfileAdministration;
import de.valmevel.demat.gui.component.StatisticManager;
import de.valmevel.demat.gui.component.treasure.TreasureOverview;
import de.valmevel.demat.gui.games.MazePanel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.PersonInterface;
import de.valmevel.demat.utils.GameOverviewGenerator;
import de.valmevel.demat.utils.ProtocollGenerator;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.computation.GameManager;
import de.valmevel.demat34.training.computation.SpecialShapeComparisonComputer;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.demat34.training.data.arithmetics.AdditionSubstractionItem;
import de.valmevel.demat34.training.data.arithmetics.DivisionItem;
import de.valmevel.demat34.training.data.arithmetics.MultiplicationItem;
import de.valmevel.demat34.training.data.arithmetics.ScaleItem;
import de.valmevel.demat34.training.data.arithmetics.SequenceItem;
import de.valmevel.demat34.training.data.geometry.MirrorPaintingItem;
import de.valmevel.demat34.training.data.geometry.ScaleComparisonItem;
import de.valmevel.demat34.training.data.textual.MapTaskItem;
import de.valmevel.demat34.training.data.textual.MultipleChoiceItem;
import de.valmevel.demat34.training.data.textual.SizeComparisonItem;
import de.valmevel.demat34.training.data.textual.TextualTaskItem;
import de.valmevel.demat34.training.gui.IntroPanel;
import de.valmevel.demat34.training.gui.TreasurePanel;
import de.valmevel.demat34.training.gui.games.Selection;
import de.valmevel.demat34.training.gui.importer.TestResultImporter;
import de.valmevel.tools.downloadmanager.DownloadInterface;
import de.valmevel.tools.downloadmanager.UpdateManager;
import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.file.FileUtil;
import de.valmevel.tools.gui.Message;
import de.valmevel.tools.gui.MultiLineToolTipUI;
import de.valmevel.tools.misc.PDFUtils;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Acts as Callback, PersonInterface and DownloadInterface at once, so panels, the person panel and
 * the update manager all call back into this one instance. Observable is used only to tell each
 * PersonPanel added with addObserver that the score folder has changed.
 */
public class Demat34TrainingNetz extends Observable implements Callback, PersonInterface, DownloadInterface {

	/**
	 * Builds the whole application on the event dispatch thread. The created instance is not kept,
	 * because its constructor opens the frame and the frame holds the reference from then on.
	 */
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure to set the look-and-feel is swallowed, so the application starts
					// with the default Swing look instead.
					UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
				} catch (final Exception e) {
				}
				new Demat34TrainingNetz();
			}
		});
	}

	/**
	 * Aktuelle Versionsnummer
	 */
	private final int[] VERSION = new int[] { 1, 1, 4 }; // Versionsnummer

	private static final long serialVersionUID = -8751289201001219353L;

	/**
	 * Homepage.
	 */
	private final String HOMEPAGE = "http://www.institut.example/rechenspiele2.html";

	/**
	 * Dateipfad (URL) der Datei mit den Informationen zur aktuellen Version der Anwendung.
	 */
	private final String UPDATE_INFO = "http://www.institut.example/rechenspiele2.dat";

	/** Das Anwendungsfenster. */
	private ApplicationFrame frame;

	/** Profil-Repository. */
	private File profiles;
	/**
	 * Placeholder only; the constructor replaces it through loadProfileRepository with the
	 * repository read from profiles.xml or a fallback.
	 */
	private LearnerProfileRepository profileRepository = new LearnerProfileRepository("DEMAT 3+/4 - Lernprofile");

	/** XStream-Dokument. */
	private final XStream xstream = new XStream(new DomDriver());

	/**
	 * Ressourcen-Daten.
	 */
	private final Ressources res;

	/**
	 * The order of the steps matters. configurePath fixes USER_DIR and the profiles file that
	 * loadProfileRepository reads. loadSettings reads settings.txt from that folder.
	 * GameRepository is initialised only after USER_DIR has settled, and dialogs shown before the
	 * frame exists have no parent window.
	 */
	public Demat34TrainingNetz() {
		res = new Ressources();
		// Must run before any SizeManager.getSize call, because the sizes computed here and in the
		// panels depend on that factor.
		SizeManager.setFactor();
		configurePath();
		loadSettings();
		loadProfileRepository();
		MultiLineToolTipUI.setMaximumWidth(SizeManager.getSize(150));
		MultiLineToolTipUI.initialize();
		ToolTipManager.sharedInstance().setDismissDelay(20000);
		// The aliases are registered before the security setup. setupDefaultSecurity limits
		// deserialisation to allowed types, and the wildcard then admits the application's own
		// packages plus java.awt.Point, which the item classes use. The profile methods build
		// their own XStream instances, so these aliases and permissions apply only to this shared
		// one.
		setXStreamAliases(xstream);
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "de.valmevel.**", "java.awt.Point" });
		GameRepository.initialize(Ressources.USER_DIR, "Rechenspiele II", Ressources.CATEGORY, Ressources.GAME);
		DematConstants.version = "DEMAT 3+/4";

		// If the frame cannot be built, an error is shown and the constructor returns before the
		// title or first panel is set; frame may still be null when passed as the dialog parent.
		try {
			frame = new ApplicationFrame(this, res);
			frame.validate();
			frame.setVisible(true);
		} catch (final Exception e) {
			final String message = "Das Anwendungsfenster konnte nicht gestartet werden.";
			Message.displayError(frame, "Fehler bei der Initialisierung!", message, e);
			return;
		}
		frame.setTitel("Rechenspiele 2");
		// DISPLAY_INTRO comes from settings.txt via loadSettings. Without the intro, the learner
		// selection is shown directly.
		if (DematConstants.DISPLAY_INTRO) {
			final IntroPanel intro = new IntroPanel(getMe());
			intro.setPreferredSize(new Dimension(SizeManager.getSize(850), SizeManager.getSize(700)));
			frame.changePanel(intro, intro.getBackground());
			// start is deferred so it runs after the frame has processed the panel swap above.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					intro.start();
				}
			});
		} else {
			personPanel();
		}
	}

	@Override
	public void about() {
		// Column 2 holds the logos and column 4 the credit texts beside them. Row 8 spans three
		// columns for the version and folder information.
		final PanelBuilder pBuilder = new PanelBuilder(new FormLayout("3dlu, 250px, 10dlu, 350px, 3dlu", "10dlu, pref, 20dlu, pref, 10dlu, pref, 20dlu, pref, 10dlu"));
		final CellConstraints cc = new CellConstraints();
		pBuilder.add(new JLabel(new ImageIcon("icons/unilogo.png")), cc.xy(2, 4));
		pBuilder.add(new JLabel(new ImageIcon("icons/valmevel.jpg")), cc.xy(2, 6));
		pBuilder
				.add(
						new JLabel(
								"<html>Implementierung:<br><b>Prof. Dr. Max Beispiel<br>Lehrstuhl Psychologie IV</b><br>E-Mail: max.beispiel@uni.example<br><br><b>Dr. Erika Muster</b><br>E-Mail: erika.muster@uni.example<br><br>"),
						cc.xy(4, 4, "left, top"));
		pBuilder
				.add(
						new JLabel(
								"<html><b>Dr. Anna Probe<br>Beispiel-Institut für psychologische Diagnostik</b><br><br>URL.: http://www.institut.example<br>E-Mail: anna.probe@institut.example"),
						cc.xy(4, 6, "left, top"));
		// The version shown is joined from the three parts of VERSION with dots, and both storage
		// folders are shown with their current values.
		pBuilder
				.add(
						new JLabel(
								"<html><small><b>Produkt-Version: " + VERSION[0] + "." + VERSION[1] + "." + VERSION[2] +
										"</b>" +
										"<br>Das Programm beinhaltet Software-Bibliotheken der folgenden Open-Source-Projekte:<br>" +
										"JGoodies Animation, Forms und Looks (http://www.jgoodies.com/), XStream (http://xstream.codehaus.org), JFreeChart<br>(http://www.jfree.org/jfreechart)," +
										" XHTMLRenderer (https://xhtmlrenderer.dev.java.net/)<br>und Apache Commons-Math (http://commons.apache.org/math/)<br><br>" +
										"<b>Dateipfad zum Speicherordner:</b> " + Ressources.USER_DIR + "<br><b>Dateipfad zum Speicherordner der Spielstände:</b> " +
										Ressources.USER_SCORE_DIR + "</small>"), cc.xyw(2, 8, 3, "center, center"));
		Message.displayAboutBox(frame, "Über das Programm ...", pBuilder.getPanel(), 1);
	}

	@Override
	public void changePanel(final JPanel panel) {
		frame.changePanel(panel);
	}

	@Override
	public void changePanel(final JPanel panel, final Color background) {
		frame.changePanel(panel, background);
	}

	/**
	 * Only the first line of pfad.txt in the working directory is used. It replaces USER_DIR only
	 * when it names an existing, writable directory; any other case shows an error and keeps the
	 * default folder. The score folder is always USER_DIR plus "scores".
	 */
	@Override
	public void configurePath() {
		if (new File("pfad.txt").exists()) {
			final String path = FileUtil.readText(new File("pfad.txt"));
			final String[] segments = path.split("\n");
			if (segments.length > 0) {
				final File newPath = new File(segments[0]);
				if (newPath.exists()) {
					boolean ok = true;
					if (!newPath.isDirectory()) {
						JOptionPane
								.showMessageDialog(
										frame,
										"Der in der Datei pfad.txt angegeben Pfad für die Benutzerdateien ist eine Datei.\nEs wird der Standardpfad verwendet.",
										"Fehler!", JOptionPane.ERROR_MESSAGE);
						ok = false;
					}
					if (ok && !newPath.canWrite()) {
						JOptionPane
								.showMessageDialog(
										frame,
										"Der in der Datei pfad.txt angegeben Pfad ist schreibgeschützt.\nEs wird der Standardpfad verwendet.",
										"Fehler!", JOptionPane.ERROR_MESSAGE);
						ok = false;
					}
					if (ok) {
						Ressources.USER_DIR = segments[0];
						Ressources.USER_SCORE_DIR = segments[0] + File.separator + "scores";
					}
				} else {
					JOptionPane.showMessageDialog(frame,
							"Der in der Datei pfad.txt angegeben Pfad existiert nicht.\nEs wird der Standardpfad verwendet.", "Fehler!",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// mkdir creates only the last path element, so the parent of USER_DIR has to exist
		// already.
		if (!new File(Ressources.USER_DIR).exists()) {
			new File(Ressources.USER_DIR).mkdir();
		}
		// On first run the working directory's default_profiles.xml is copied in as the learner
		// profile file.
		profiles = new File(Ressources.USER_DIR + File.separator + "profiles.xml");
		if (!profiles.exists()) {
			FileUtil.copyFile(new File("default_profiles.xml"), profiles);
		}
		// The default task set must exist either in the user folder or in the working directory.
		// Without both copies the application shows an error and exits with status 0.
		if (!new File(Ressources.USER_DIR + File.separator + "Standardset.zip").exists()) {
			if (!new File("Standardset.zip").exists()) {
				JOptionPane.showMessageDialog(
						frame,
						"Das Standardaufgabenset konnte noch gefunden werden.\nDas Programm kann nicht initialisiert werden.\nDas Programm wird beendet.",
						"Fehler!", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
			FileUtil.copyFile(new File("Standardset.zip"),
					new File(Ressources.USER_DIR + File.separator + "Standardset.zip"));
		}
		if (!new File(Ressources.USER_SCORE_DIR).exists()) {
			new File(Ressources.USER_SCORE_DIR).mkdir();
		}
		// Standard error is redirected to error.log in append mode, so every printStackTrace in
		// this class writes there. If the file cannot be opened, standard error stays as it was.
		try {
			final FileOutputStream fileErrorStream = new FileOutputStream(Ressources.USER_DIR + File.separator + "error.log", true);
			final PrintStream errorStream = new PrintStream(fileErrorStream);
			System.setErr(errorStream);
		} catch (final FileNotFoundException e) {
		}
	}

	/**
	 * Loads the fixed connect-the-numbers block from the repository by file name instead of by
	 * domain, game and level. It skips startGame's existence check and tags the block as domain 3,
	 * game 1, level 0. Inconsistent item numbers are only reported in DEBUG mode.
	 */
	private void connectNumbers() {
		final String xml = GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile("connect_numbers.dat"));
		final ItemBlock block = (ItemBlock) xstream.fromXML(xml);
		final ArrayList<Integer> consistency = block.checkConsistency();
		if (DematConstants.DEBUG && consistency.size() > 0) {
			String message = "Die Daten der folgenden Aufgaben dieses Blocks sind nicht konsistent:\n";
			for (int i = 0; i < consistency.size(); i++) {
				message += consistency.get(i) + "\n";
			}
			Message.displayAlert(frame, "Inkonsistente Aufgaben", message);
		}

		block.setDomain(3);
		block.setGame(1);
		block.setLevel(0);

		GameManager.startGame(this, block.getTraining());
	}

	/**
	 * Walks every domain and game index of Ressources.GAME_TEACHER and three levels each, parses
	 * each block and adds its item count. Each step prints domain, game, level, block size and
	 * running total, tab separated. Blocks that fail to load or parse are skipped and add nothing.
	 */
	private int countItems() {
		int number = 0;
		for (int i = 0; i < Ressources.GAME_TEACHER.length; i++) {
			for (int j = 0; j < Ressources.GAME_TEACHER[i].length; j++) {
				for (int k = 0; k < 3; k++) {
					try {
						final ItemBlock block = (ItemBlock) xstream.fromXML(GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile(i, j, k)));
						number += block.getItemList().size();
						System.out.println(i + "\t" + j + "\t" + k + "\t" + block.getItemList().size() + "\t" + number);
					} catch (final Exception e) {

					}
				}
			}
		}
		return number;
	}

	/**
	 * The profile file is stored first. If that fails and the user chooses not to close, the
	 * method returns and nothing else is saved. Otherwise settings, file-set information and the
	 * current learner (silently, to the default file) are written before the process exits.
	 */
	@Override
	public void end() {
		if (!storeProfileRepository()) {
			return;
		}
		storeSettings();
		GameRepository.getInstance().storeFileSetInformation();
		saveGame(true);
		System.exit(0);
	}

	/**
	 * An empty learner name means no save game is open, so the result is dropped and the learner
	 * selection is shown. addResult reports whether a level was completed. The main level is read
	 * after that call, and the treasure panel opens only when the result's level is at least that
	 * main level; any other outcome leads to the option panel.
	 */
	@Override
	public void finished(final Result result) {
		if (DematConstants.getPerson().getName().equals("")) {
			newPerson(null);
			return;
		}
		final boolean levelCompleted = DematConstants.getPerson().addResult(result);
		if (levelCompleted && result.getLevel() >= DematConstants.getPerson().getMainLevel()) {
			setTreasurePanel(DematConstants.getPerson().getMainLevel(), true, false);
		} else {
			frame.changePanel(new OptionPanel(this, res, result, DematConstants.getAvatar()).getPanel());
		}
	}

	/**
	 * Returns this for code that needs the Callback reference, such as the intro panel in the
	 * constructor.
	 */
	private Callback getMe() {
		return this;
	}

	/**
	 * Requires a last result, since its domain, game and level are read without a null check.
	 * Levels run from 0 to 2. For example, a last level of 1 with main level 1 offers a replay,
	 * because the harder game unlocks only later. Main level 2 with last level 1 starts the same
	 * game at level 2.
	 */
	@Override
	public void harderGame() {
		final Result lastGame = DematConstants.getPerson().getLastResult();
		final int domain = lastGame.getDomain();
		final int game = lastGame.getGame();
		final int level = lastGame.getLevel();
		if (level == 2) {
			final int r = JOptionPane
					.showConfirmDialog(
							frame,
							"Bravo!\nDu hast bereits die schwierigste Stufe erreicht.\nMöchtest Du dasselbe Spiel noch einmal machen?",
							"Nochmal?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (r == JOptionPane.YES_OPTION) {
				startGame(domain, game, level);
			}
		} else {
			if (DematConstants.getPerson().getMainLevel() == level) {
				final int r = JOptionPane
						.showConfirmDialog(
								frame,
								"Das nächst schwierigere Spiel ist erst verfügbar,\nwenn Du alle anderen Spiele auf diesem Level geschafft hast.\nMöchtest Du dasselbe Spiel noch einmal machen?",
								"Nochmal?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (r == JOptionPane.YES_OPTION) {
					startGame(domain, game, level);
				}
			} else {
				startGame(domain, game, level + 1);
			}
		}
	}

	/**
	 * An empty file name means the dialog was cancelled. The .zip suffix is added when missing,
	 * and the item-set menu is rebuilt so the imported set appears.
	 */
	@Override
	public void importItemSet() {
		final FileNameExtensionFilter filter = new FileNameExtensionFilter("ZIP-Archiv", "zip");
		String filename = FileDialog.showFileOpenDialog(frame, "", filter);
		if (filename.length() == 0) {
			return;
		}
		if (!filename.endsWith(".zip")) {
			filename += ".zip";
		}
		GameRepository.getInstance().importSet(filename);
		frame.initItemSetMenu();
	}

	/**
	 * The maze gets an empty block tagged domain 3 at the learner's main level. It is handed
	 * straight to MazePanel, not through GameManager.
	 */
	private void labyrinth() {
		final ItemBlock block = new ItemBlock();
		block.setDomain(3);
		block.setLevel(DematConstants.getPerson().getMainLevel());
		frame.changePanel(new MazePanel(this, block).getPanel());
	}

	@Override
	public void learnerProfile() {
		if (checkLoadedGame()) {
			frame.changePanel(new ProfileAdministration(this, res, profileRepository).getPanel());
		}
	}

	/**
	 * Asks only when a learner is loaded. Yes saves silently to the default file and No continues
	 * without saving; both return true. Only closing the dialog returns false, which callers take
	 * as a reason to stop.
	 */
	@Override
	public boolean checkLoadedGame() {
		if (!DematConstants.getPerson().getName().equals("")) {
			final int r = JOptionPane
					.showConfirmDialog(frame, "Es ist momentan ein Spielstand geöffnet.\nSoll dieser aktuelle Spielstand gespeichert werden?", "Spielstand speichern?",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			if (r == JOptionPane.YES_OPTION) {
				saveGame(true);
			} else if (r == JOptionPane.CLOSED_OPTION) {
				return false;
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Any open save game is offered for saving first. An empty file name opens a dialog, and a
	 * missing .rs2 suffix is added.
	 */
	@Override
	public void loadGame(String filename) {
		if (!checkLoadedGame()) {
			return;
		}
		if (filename.length() == 0) {
			final FileNameExtensionFilter filter = new FileNameExtensionFilter("Rechenspiele II-Spielstand", "rs2");
			filename = FileDialog.showFileOpenDialog(frame, "", filter);
			if (filename.length() == 0) {
				return;
			}
			if (!filename.endsWith(".rs2")) {
				filename += ".rs2";
			}
		}

		try {
			final FileInputStream fs = new FileInputStream(filename);
			final InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
			final PersonEntry pe = (PersonEntry) xstream.fromXML(isr);
			isr.close();
			fs.close();
			// A file whose version differs is rejected: a fresh empty learner entry replaces the
			// current one and the learner selection opens. On any exception the current learner
			// stays unchanged and only an error dialog appears.
			if (!pe.getVersion().equals("DEMAT 3+/4")) {
				JOptionPane.showMessageDialog(frame, "Die Ergebnisdatei gehört zu einem anderen Training.\nDer Spielstand konnte nicht geladen werden.", "Fehler!",
						JOptionPane.ERROR_MESSAGE);
				final PersonEntry p1 = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
				p1.setVersion("DEMAT 3+/4");
				DematConstants.setPerson(p1);
				newPerson(null);
			} else {
				DematConstants.setPerson(pe);
				startPanel();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, "Beim Laden ist ein Fehler aufgetreten.\nDer Spielstand konnte nicht geladen werden.", "Fehler!", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Uses its own XStream without this class's aliases, so the profile XML is read with full
	 * class names. Three cases fall back to a new repository holding one profile with serial 34
	 * that unlocks all games: a read or parse error, an empty profile list, or a repository whose
	 * name does not match.
	 */
	public void loadProfileRepository() {
		final XStream xstream = new XStream(new DomDriver());
		try {
			final FileInputStream fs = new FileInputStream(profiles);
			final InputStreamReader isr = new InputStreamReader(fs, "Cp1252");
			profileRepository = (LearnerProfileRepository) xstream.fromXML(isr);
			isr.close();
			fs.close();
			// Reading the name makes a null result from fromXML throw inside the try, so it takes
			// the fallback in the catch block.
			profileRepository.getName();
		} catch (final Exception e) {
			profileRepository = new LearnerProfileRepository("DEMAT 3+/4 - Lernprofile");
			final LearnerProfile p = new LearnerProfile(Ressources.GAME, Ressources.CATEGORY);
			p.setSerial(34);
			p.setTitle("Alle Spiele freigeschaltet.");
			p.setDescriptor("Beim Starten des Programms ist ein Fehler aufgetreten. Alle Spiele werden freigeschaltet.");
			profileRepository.addProfile(p);
		}
		if (profileRepository.getProfileList().size() == 0) {
			final LearnerProfile p = new LearnerProfile(Ressources.GAME, Ressources.CATEGORY);
			p.setSerial(34);
			p.setTitle("Alle Spiele freigeschaltet.");
			p.setDescriptor("Beim Starten des Programms ist ein Fehler aufgetreten. Alle Spiele werden freigeschaltet");
			profileRepository.addProfile(p);
		} else if (!profileRepository.isConsistent("DEMAT 3+/4 - Lernprofile")) {
			JOptionPane.showMessageDialog(frame, "Die Lernprofil-Datei ist nicht für das DEMAT 3+/4-Training geeignet.", "Fehler", JOptionPane.ERROR_MESSAGE);
			profileRepository = new LearnerProfileRepository("DEMAT 3+/4 - Lernprofile");
			final LearnerProfile p = new LearnerProfile(Ressources.GAME, Ressources.CATEGORY);
			p.setSerial(34);
			p.setTitle("Alle Spiele freigeschaltet.");
			p.setDescriptor("Beim Starten des Programms ist ein Fehler aufgetreten. Alle Spiele werden freigeschaltet");
			profileRepository.addProfile(p);
		}
	}

	/**
	 * settings.txt holds three lines in the order storeSettings writes them: folder,
	 * audio-instruction flag, intro flag. Each line is read in its own try, so a short file keeps
	 * the default for every missing entry. Boolean.parseBoolean yields false for anything other
	 * than "true" in any case.
	 */
	private void loadSettings() {
		if (new File(Ressources.USER_DIR + File.separator + "settings.txt").exists()) {
			final String input = FileUtil.readText(new File(Ressources.USER_DIR + File.separator + "settings.txt"));
			final String[] data = input.split("\n");
			try {
				if (new File(data[0]).exists()) {
					if (new File(data[0]).isDirectory()) {
					}
					Ressources.USER_DIR = data[0];
					Ressources.USER_SCORE_DIR = data[0] + File.separator + "scores";
				}
			} catch (final Exception e) {
			}
			DematConstants.setVersion("DEMAT 3+/4");
			try {
				DematConstants.DISPLAY_AUDIO_INSTRUCTION = Boolean.parseBoolean(data[1]);
			} catch (final Exception e) {
			}
			try {
				DematConstants.DISPLAY_INTRO = Boolean.parseBoolean(data[2]);
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * A null entry opens the learner selection and registers it as an observer, so it refreshes on
	 * later imports. A given entry becomes the current learner and is saved at once to its default
	 * file before the option panel opens.
	 */
	@Override
	public void newPerson(final PersonEntry person) {
		if (person == null) {
			final PersonPanel pp = new PersonPanel(this, res, this, profileRepository);
			addObserver(pp);
			frame.changePanel(pp.getPanel());
		} else {
			DematConstants.setPerson(person);
			saveGame(true);
			startPanel();
		}
	}

	/**
	 * Each imported learner is written to the score folder as name without spaces, underscore,
	 * timestamp, ".rs2"; for example name "A B" with timestamp 123 gives "AB_123.rs2". An existing
	 * file of that name is overwritten. A failure for one learner shows an error and the loop goes
	 * on with the next.
	 */
	@Override
	public void newPersons(final PersonEntry[] person) {
		String filename = "";
		if (person == null) {
			return;
		}
		for (final PersonEntry element : person) {
			filename = Ressources.USER_SCORE_DIR + File.separator + element.getName().replaceAll(" ", "") + "_" + element.getTimestamp() + ".rs2";
			try {
				boolean succes = true;
				try {
					final FileOutputStream fos = new FileOutputStream(filename);
					final Writer out = new OutputStreamWriter(fos, "Cp1252");
					out.write(xstream.toXML(element));
					out.close();
					fos.close();
				} catch (final IOException ex) {
					succes = false;
					ex.printStackTrace();
				}
				if (!succes) {
					throw new Exception();
				}
			} catch (final Exception e) {
				JOptionPane.showMessageDialog(frame, "Beim Importieren des Spielstandes von " + element.getName() + "ist ein Fehler aufgetreten.\n" +
						"Der Spielstand konnte nicht gespeichert werden.", "Fehler!", JOptionPane.ERROR_MESSAGE);
			}
		}
		final PersonPanel pp = new PersonPanel(this, res, this, profileRepository);
		addObserver(pp);
		frame.changePanel(pp.getPanel());
	}

	/**
	 * The fixed list sets the order in which the (domain, game) pairs are offered at the learner's
	 * main level. The learner's filterGameList narrows it, and the first remaining entry is
	 * started. If that entry repeats the last game and others remain, it is skipped. With no
	 * entries left, main levels below 2 open the treasure panel and its instruction, and level 2
	 * opens game selection for domain 0.
	 */
	@Override
	public void nextGame() {
		final int mainLevel = DematConstants.getPerson().getMainLevel();
		final ArrayList<Result> gameSelectionList = new ArrayList<Result>();
		gameSelectionList.add(new Result(0, 2, mainLevel));
		gameSelectionList.add(new Result(1, 2, mainLevel));
		gameSelectionList.add(new Result(2, 0, mainLevel));
		gameSelectionList.add(new Result(1, 3, mainLevel));
		gameSelectionList.add(new Result(0, 3, mainLevel));
		gameSelectionList.add(new Result(1, 1, mainLevel));
		gameSelectionList.add(new Result(2, 1, mainLevel));
		gameSelectionList.add(new Result(1, 4, mainLevel));
		gameSelectionList.add(new Result(0, 1, mainLevel));
		gameSelectionList.add(new Result(1, 0, mainLevel));
		gameSelectionList.add(new Result(2, 2, mainLevel));
		gameSelectionList.add(new Result(1, 5, mainLevel));
		gameSelectionList.add(new Result(0, 0, mainLevel));
		gameSelectionList.add(new Result(1, 6, mainLevel));
		gameSelectionList.add(new Result(2, 3, mainLevel));
		DematConstants.getPerson().filterGameList(gameSelectionList);
		final Result lastGame = DematConstants.getPerson().getLastResult();
		if (lastGame == null && gameSelectionList.size() > 0) {
			startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
		} else {
			if (gameSelectionList.size() > 1 && gameSelectionList.get(0).getDomain() == lastGame.getDomain() && gameSelectionList.get(0).getGame() == lastGame.getGame()) {
				gameSelectionList.remove(0);
				startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
			} else if (gameSelectionList.size() > 1) {
				startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
			} else if (gameSelectionList.size() == 1) {
				startGame(gameSelectionList.get(0).getDomain(), gameSelectionList.get(0).getGame(), gameSelectionList.get(0).getLevel());
			} else if (gameSelectionList.size() == 0) {
				final int level = DematConstants.getPerson().getMainLevel();
				if (level < 2) {
					final TreasurePanel tp = new TreasurePanel(this, level, false);
					changePanel(tp);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							tp.instruction();
						}
					});
					return;
				}
				selectGame(0, 0);
			}
		}
	}

	/**
	 * Same as newPerson(null): a fresh learner selection panel, registered as an observer.
	 */
	@Override
	public void personPanel() {
		final PersonPanel pp = new PersonPanel(this, res, this, profileRepository);
		addObserver(pp);
		frame.changePanel(pp.getPanel());
	}

	@Override
	public void protocol() {
		Message.displayInfo(frame, "Protokoll", ProtocollGenerator.generateProtocol(res), SizeManager.getSize(630), SizeManager.getSize(500));
	}

	@Override
	public void retriveTestData() {
		if (!checkLoadedGame()) {
			return;
		}
		frame.changePanel(new TestResultImporter(this, this));
	}

	/**
	 * Without any result yet, the first game of domain 0 at level 0 is started.
	 */
	@Override
	public void sameGame() {
		final Result lastGame = DematConstants.getPerson().getLastResult();
		if (lastGame != null) {
			final int domain = lastGame.getDomain();
			final int game = lastGame.getGame();
			final int level = lastGame.getLevel();
			startGame(domain, game, level);
		} else {
			startGame(0, 0, 0);
		}
	}

	/**
	 * standard true is the silent autosave used by end, checkLoadedGame and newPerson. It writes
	 * to the default name in the score folder and shows no message when nothing is loaded.
	 * standard false opens a save dialog preset to the learner's name and adds the .rs2 suffix.
	 * Write errors become a single error dialog.
	 */
	@Override
	public void saveGame(final boolean standard) {
		if (DematConstants.getPerson().getName().equals("")) {
			if (!standard) {
				JOptionPane.showMessageDialog(frame, "Es ist kein Spielstand vorhanden, der gespeichert werdem könnte.");
			}
			return;
		}
		if (DematConstants.getPerson().getName().length() == 0) {
			return;
		}
		String filename = "";
		if (standard) {
			filename = Ressources.USER_SCORE_DIR + File.separator + DematConstants.getPerson().getName().replaceAll(" ", "") + "_" +
					DematConstants.getPerson().getTimestamp() + ".rs2";
		} else {
			final FileNameExtensionFilter filter = new FileNameExtensionFilter("Rechenspiele II-Spielstand", "rs2");
			filename = FileDialog.showFileSaveDialog(null, DematConstants.getPerson().getName(), filter);
			if (filename.length() == 0) {
				return;
			}
			if (!filename.endsWith(".rs2")) {
				filename += ".rs2";
			}
		}
		try {
			boolean succes = true;
			try {
				final FileOutputStream fos = new FileOutputStream(filename);
				final Writer out = new OutputStreamWriter(fos, "Cp1252");
				out.write(xstream.toXML(DematConstants.getPerson()));
				out.close();
				fos.close();
			} catch (final IOException ex) {
				succes = false;
				ex.printStackTrace();
			}
			if (!succes) {
				throw new Exception();
			}
		} catch (final Exception e) {
			JOptionPane.showMessageDialog(frame,
					"Beim Speichern ist ein Fehler aufgetreten.\nDer Spielstand konnte nicht gespeichert werden.", "Fehler!", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The domain is clamped to -1 to 2; for example 7 becomes 2 and -4 becomes -1. Domain -1 takes
	 * background colour index 5 instead of its own entry.
	 */
	@Override
	public void selectGame(int domain, final int start) {
		if (domain < -1) {
			domain = -1;
		} else if (domain > 2) {
			domain = 2;
		}
		if (domain >= 0) {
			frame.changePanel(new Selection(this, domain, start).getPanel(), Colors.DEEP_BACKGROUND_DOMAIN[domain]);
		} else {
			frame.changePanel(new Selection(this, domain, start).getPanel(), Colors.DEEP_BACKGROUND_DOMAIN[5]);
		}
	}

	/**
	 * Short element names are mapped to classes. Save files and item block files written with
	 * these names cannot be read once an alias is removed or renamed.
	 */
	@Override
	public void setXStreamAliases(final XStream stream) {
		stream.alias("PersonEntry", PersonEntry.class);
		stream.alias("ItemBlock", ItemBlock.class);
		stream.alias("MapTaskItem", MapTaskItem.class);
		stream.alias("TextualTaskItem", TextualTaskItem.class);
		stream.alias("MultipleChoiceItem", MultipleChoiceItem.class);
		stream.alias("SizeComparisonItem", SizeComparisonItem.class);
		stream.alias("ShapeComparisonItem", ShapeComparisonItem.class);
		stream.alias("ScaleComparisonItem", ScaleComparisonItem.class);
		stream.alias("AdditionSubstractionItem", AdditionSubstractionItem.class);
		stream.alias("ScaleItem", ScaleItem.class);
		stream.alias("SequenceItem", SequenceItem.class);
		stream.alias("DivisionItem", DivisionItem.class);
		stream.alias("MultiplicationItem", MultiplicationItem.class);
		stream.alias("MirrorPaintingItem", MirrorPaintingItem.class);
		stream.alias("Point", Point.class);
		stream.alias("ConnectNumbersItem", ConnectNumbersItem.class);
	}

	/**
	 * A missing configuration file shows its three indices and starts nothing. The block receives
	 * its indices and the global randomize flag, and DematConstants.number replaces the block's
	 * number only when it is not -1.
	 */
	@Override
	public void startGame(final int domain, final int game, final int level) {
		if (!GameRepository.getInstance().existGame(domain, game, level)) {
			JOptionPane.showMessageDialog(frame, "Es ist keine Konfigurationsdatei für dieses Spiel vorhanden.\n" + domain + " " + game + " " + level);
			return;
		}
		final ItemBlock block = (ItemBlock) xstream.fromXML(GameRepository.getInstance().getZipText(GameRepository.getInstance().getFile(domain, game, level)));
		final ArrayList<Integer> consistency = block.checkConsistency();
		if (DematConstants.DEBUG && consistency.size() > 0) {
			String message = "Die Daten der folgenden Aufgaben dieses Blocks sind nicht konsistent:\n";
			for (int i = 0; i < consistency.size(); i++) {
				message += consistency.get(i) + "\n";
			}
			Message.displayAlert(frame, "Inkonsistente Aufgaben", message);
		}
		block.setDomain(domain);
		block.setGame(game);
		block.setLevel(level);
		block.setRandomize(DematConstants.randomize);
		if (DematConstants.number > -1) {
			block.setNumber(DematConstants.number);
		}
		// Shape comparison needs a specially computed training
		if (domain == 0 && game == 2) {
			// Domain 0, game 2 is the shape comparison game, whose training is computed by
			// SpecialShapeComparisonComputer instead of taken from the block.
			GameManager.startGame(this, SpecialShapeComparisonComputer.getTraining(block));
		} else {
			GameManager.startGame(this, block.getTraining());
		}
	}

	@Override
	public void startPanel() {
		// The option panel gets a placeholder result with domain, game and level -1 instead of a
		// finished game.
		final Result result = new Result(-1, -1, -1, 2.0f, 0, 0L);
		frame.changePanel(new OptionPanel(this, res, result, DematConstants.getAvatar()).getPanel());
	}

	@Override
	public void statistics() {
		final StatisticManager manager = new StatisticManager(res);
		manager.setVisible(true);
	}

	/**
	 * Uses a separate XStream, matching loadProfileRepository. Returns true when the file was
	 * written or when the user agrees to close anyway; false makes end stop before anything else
	 * is saved.
	 */
	public boolean storeProfileRepository() {
		final XStream xstream = new XStream(new DomDriver());
		boolean succes = true;
		try {
			final FileOutputStream fos = new FileOutputStream(profiles);
			final Writer out = new OutputStreamWriter(fos, "Cp1252");
			out.write(xstream.toXML(profileRepository));
			out.close();
			fos.close();
		} catch (final IOException ex) {
			succes = false;
			ex.printStackTrace();
		}
		if (succes) {
			return true;
		}
		final int reaction = JOptionPane.showConfirmDialog(frame,
				"Die Profile konnten nicht gespeichert werden.\nSoll das Programm trotzdem geschlossen werden?", "Fehler", JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE);
		if (reaction == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	@Override
	public void storeSettings() {
		// Writes the three lines that loadSettings reads back, in the same order.
		final String settings = Ressources.USER_DIR + "\n" + DematConstants.DISPLAY_AUDIO_INSTRUCTION + "\n" + DematConstants.DISPLAY_INTRO;
		FileUtil.saveText(new File(Ressources.USER_DIR + File.separator + "settings.txt"), settings);
	}

	@Override
	public void treasureChamber() {
		frame.changePanel(new TreasureOverview(this, res).getPanel());
	}

	/**
	 * Passing this as the DownloadInterface means a finished download comes back through
	 * startDownload.
	 */
	@Override
	public void update() {
		final UpdateManager manager = new UpdateManager(VERSION[0], VERSION[1], VERSION[2], UPDATE_INFO);
		manager.message(frame, HOMEPAGE, this);
	}

	@Override
	public void gameOverview() {
		// An empty string from the generator means failure and leads to an error dialog.
		final String overview = GameOverviewGenerator.generateOverview(this, res);
		if (overview.equals("")) {
			JOptionPane.showMessageDialog(frame, "Die Spiel-Übersicht konnte nicht generiert werden.", "Fehler!", JOptionPane.ERROR_MESSAGE);
		} else {
			Message.displayInfo(frame, "Protokoll", overview, SizeManager.getSize(800), SizeManager.getSize(500));
		}
	}

	@Override
	public void newPerson() {
		newPerson(null);
	}

	/**
	 * With pushInstruction, the instruction starts after the panel swap, following a further 500
	 * ms wait on the event dispatch thread.
	 */
	@Override
	public void setTreasurePanel(final int level, final boolean pushInstruction, final boolean nextLevel) {
		final TreasurePanel treasure = new TreasurePanel(this, level, nextLevel);
		frame.changePanel(treasure);
		if (pushInstruction) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						treasure.instruction();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public boolean displayManual() {
		return PDFUtils.openPDF(new File("Handbuch.pdf"));
	}

	/**
	 * 0 opens the maze and 1 the connect-the-numbers game; any other value does nothing.
	 */
	@Override
	public void extraGame(final int x) {
		if (x == 0) {
			labyrinth();
		} else if (x == 1) {
			connectNumbers();
		}
	}

	/**
	 * The score files are listed before the folder dialog opens. For a file that already exists in
	 * the target folder, No or Cancel skips only that file and the loop goes on.
	 */
	@Override
	public void exportGames() {
		final File[] games = FileUtil.listFiles(new File(Ressources.USER_SCORE_DIR));
		final JFileChooser chooser = new JFileChooser(FileSystemView.getFileSystemView().getDefaultDirectory().toString());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		final int mode = chooser.showSaveDialog(frame);
		if (mode == JFileChooser.APPROVE_OPTION) {
			for (int i = 0; i < games.length; i++) {
				final File target = new File(chooser.getSelectedFile().toString() + File.separator + games[i].getName().toString());
				boolean copy = true;
				if (target.exists()) {
					final int r = JOptionPane.showConfirmDialog(frame,
							"Die Datei " + games[i].getName().toString() + " existiert am Zielort.\n" + "Soll die vorhandene Datei überschrieben werden?",
							"Datei überschreiben?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (r != JOptionPane.YES_OPTION) {
						copy = false;
					}
				}
				if (copy) {
					FileUtil.copyFile(games[i], target);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Copies the chosen .rs2 files into the score folder. A file that already is the target,
	 * compared by absolute path, is skipped, and an existing target is overwritten only on Yes.
	 * Each successful copy notifies the observing person panels.
	 */
	@Override
	public void importGames() {
		final FileNameExtensionFilter filter = new FileNameExtensionFilter("Rechenspiele II-Spielstand", "rs2");
		final File[] file = FileDialog.showMultiFileOpenDialog(frame, "", filter);
		for (int i = 0; i < file.length; i++) {
			final File target = new File(Ressources.USER_SCORE_DIR + File.separator + file[i].getName());
			if (!target.getAbsoluteFile().equals(file[i])) {
				if (target.exists()) {
					final int r = JOptionPane.showConfirmDialog(frame,
							"Die Datei " + file[i].getName().toString() + " existiert bereits im Spielstände-Ordner.\n" +
									"Soll die vorhandene Datei überschrieben werden?",
							"Datei überschreiben?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (r != JOptionPane.YES_OPTION) {
						continue;
					}
				}
				try {
					final boolean succes = FileUtil.copyFile(file[i], target);
					if (!succes) {
						throw new Exception();
					}
					stateChanged();
				} catch (final Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(frame, "Beim Speichern ist ein Fehler aufgetreten.\nDer Spielstand " + file[i].getName() +
							" konnte nicht importiert werden.", "Fehler!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private void stateChanged() {
		// notifyObservers does nothing unless the changed flag is set first.
		setChanged();
		notifyObservers();
	}

	/**
	 * The downloaded file is copied to a temporary .exe and opened through Desktop. Source and
	 * copy are both marked for deletion when the JVM exits. end then stores everything and exits;
	 * if the profile save fails and the user declines, the application keeps running.
	 */
	@Override
	public void startDownload(final String filename) {
		final int r = JOptionPane.showConfirmDialog(frame, "Der Download ist komplett.\nSoll das Programm nun geschlossen und das Update installiert werden?", "Update installieren?",
				JOptionPane.YES_NO_OPTION);
		if (r == JOptionPane.YES_OPTION) {
			try {
				final File tempFile = File.createTempFile("rechenspiele2_update", ".exe");
				final File source = new File(filename);
				source.deleteOnExit();
				tempFile.deleteOnExit();
				FileUtil.copyFile(source, tempFile);
				Desktop.getDesktop().open(tempFile);
				end();
			} catch (final IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame, "Das Update konnte nicht gestartet werden.");
			}
		}
	}

	/**
	 * Returns an empty string as the user name for the download interface.
	 */
	@Override
	public String getUser() {
		return "";
	}

}
