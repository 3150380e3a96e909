package de.valmevel.demat34.training;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import de.valmevel.demat.data.LearnerProfileRepository;
import de.valmevel.demat.gui.component.ApplicationFrame;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.file.FileUtil;

/**
 * Startet das Trainingsprogramm einmal je Testlauf, mit leerem Benutzerordner unter APPDATA,
 * ohne Intro und ohne gesprochene Anleitung, und bedient seine Fenster und Dialoge.
 */
public class Program {

	/**
	 * One instance for the whole JVM; tests share its state and whatever earlier tests left in it.
	 */
	private static Demat34Training training;

	/** Was das Fenster direkt nach dem Start zeigte: der Spielerbildschirm mit der Begleiterwahl. */
	public static boolean startedOnPlayerScreen;

	public static File userDir() {
		return new File(System.getenv("APPDATA"), "RechenspieleII");
	}

	/**
	 * Only the first call clears the user folder and writes the settings; later calls return the
	 * same instance unchanged.
	 */
	public static synchronized Demat34Training start() throws Exception {
		if (training == null) {
			File dir = userDir();
			delete(dir);
			dir.mkdirs();
			// First line is the user folder, then two flags written as false.
			FileUtil.saveText(new File(dir, "settings.txt"), dir.getPath() + "\nfalse\nfalse");
			SwingUtilities.invokeAndWait(() -> training = new Demat34Training());
			// Recorded on the Swing thread right after construction.
			onEdt(() -> startedOnPlayerScreen = find(javax.swing.JRadioButton.class, b -> b.getText().equals("Mathis")) != null);
		}
		return training;
	}

	/**
	 * listFiles returns null for a plain or missing file, which ends the recursion; failed deletes
	 * are ignored.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}

	public static File[] scores() {
		return FileUtil.listFiles(new File(Ressources.USER_SCORE_DIR));
	}

	public static LearnerProfileRepository profiles() throws Exception {
		return (LearnerProfileRepository) field(training, "profileRepository");
	}

	/**
	 * Walks up the superclasses so inherited private fields are found; past Object the
	 * NoSuchFieldException is rethrown.
	 */
	public static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) throw e;
			}
		}
	}

	/**
	 * invokeAndWait throws when called on the Swing thread itself, so the action runs directly
	 * there.
	 */
	public static void onEdt(Runnable action) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) action.run();
		else SwingUtilities.invokeAndWait(action);
	}

	/** Liest einen Aufgabenblock aus dem gewählten Aufgabenset, wie Demat34Training.startGame es tut. */
	public static de.valmevel.demat.data.ItemBlock block(int domain, int game, int level) throws Exception {
		com.thoughtworks.xstream.XStream xstream = (com.thoughtworks.xstream.XStream) field(start(), "xstream");
		de.valmevel.demat.data.GameRepository repository = de.valmevel.demat.data.GameRepository.getInstance();
		// Domain, game and level are set on the block after it is read.
		de.valmevel.demat.data.ItemBlock block = (de.valmevel.demat.data.ItemBlock) xstream.fromXML(repository.getZipText(repository.getFile(domain, game, level)));
		block.setDomain(domain);
		block.setGame(game);
		block.setLevel(level);
		return block;
	}

	/** Zeigt ein Spiel wie GameManager.startGame und legt seine erste Aufgabe auf. */
	public static <G extends de.valmevel.demat.gui.games.AbstractGame> G show(G game) throws Exception {
		onEdt(() -> {
			training.changePanel(game.getPanel());
			game.initItem(0);
			frame().validate();
		});
		return game;
	}

	/** Ein Klick des Benutzers auf einen Eintrag einer Liste. */
	public static void click(javax.swing.JList<?> list, int index, int count) {
		// Selects first, then sends a synthetic click 2 px inside the cell; count 2 makes it a
		// double click. An index with no cell makes getCellBounds return null.
		list.setSelectedIndex(index);
		java.awt.Rectangle cell = list.getCellBounds(index, index);
		list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell.x + 2, cell.y + 2, count, false, java.awt.event.MouseEvent.BUTTON1));
	}

	/** Klickt einen Knopf und wartet, bis die Prüfung des Spiels im Swing-Thread gelaufen ist. */
	public static void click(AbstractButton button) throws Exception {
		onEdt(() -> button.doClick());
		// Each empty round trip waits for the events queued before it, so work the click posted
		// with invokeLater has run.
		onEdt(() -> { });
		onEdt(() -> { });
	}

	/**
	 * First showing frame of this type, or null; findAll then fails on null.
	 */
	public static ApplicationFrame frame() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ApplicationFrame && f.isShowing()) return (ApplicationFrame) f;
		}
		return null;
	}

	/** Alle Komponenten eines Typs im Anwendungsfenster, die die Bedingung erfüllen. */
	public static <T> List<T> findAll(Class<T> type, Predicate<T> condition) {
		List<T> found = new ArrayList<T>();
		collect(frame().getContentPane(), type, condition, found);
		return found;
	}

	/** Die erste Komponente eines Typs unter einer Wurzel, die nicht im Fenster stehen muss. */
	public static <T> T find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, c -> true, found);
		return found.isEmpty() ? null : found.get(0);
	}

	public static <T> T find(Class<T> type, Predicate<T> condition) {
		List<T> found = findAll(type, condition);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> void collect(Component c, Class<T> type, Predicate<T> condition, List<T> found) {
		if (type.isInstance(c) && condition.test(type.cast(c))) found.add(type.cast(c));
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) collect(child, type, condition, found);
	}

	public static AbstractButton buttonWithTip(String tip) {
		return find(AbstractButton.class, b -> b.getToolTipText() != null && b.getToolTipText().startsWith(tip));
	}

	/** Größe und Lage der Meldungsdialoge, die der letzte Aufruf von answering beantwortet hat. */
	public static final List<java.awt.Rectangle> dialogBounds = new ArrayList<java.awt.Rectangle>();

	/**
	 * Führt die Aktion im Swing-Thread aus und beantwortet jeden Dialog, der dabei aufgeht, mit der Antwort;
	 * kehrt erst zurück, wenn kein Dialog mehr offen ist.
	 * @return die Meldungen der Dialoge
	 */
	public static List<String> answering(Object answer, Runnable action) throws Exception {
		return answering(answer, null, action, null);
	}

	/**
	 * Wie {@link #answering(Object, Runnable)}, wartet aber (höchstens eine Minute) auch auf eine Meldung,
	 * die den erwarteten Text enthält (für Dialoge, die das Programm verzögert öffnet).
	 */
	public static List<String> answering(Object answer, Runnable action, String expected) throws Exception {
		return answering(answer, null, action, expected);
	}

	/**
	 * Wie {@link #answering(Object, Runnable, String)}; ein Dateidialog, der dabei aufgeht, wählt die Dateien,
	 * bei einem leeren Feld bricht er ab.
	 */
	public static List<String> answering(Object answer, java.io.File[] choose, Runnable action, String expected) throws Exception {
		final List<String> messages = new ArrayList<String>();
		final AtomicReference<Boolean> done = new AtomicReference<Boolean>(false);
		// Identity set: the watcher sees the same open dialog every 50 ms and must answer it only
		// once.
		final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
		dialogBounds.clear();
		Thread watcher = new Thread(() -> {
			while (!done.get()) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						javax.swing.JFileChooser chooser = findChooser(w);
						// The chooser is answered later on the Swing thread; continue skips
						// looking for an option pane in this window.
						if (chooser != null && choose != null && answered.add(chooser)) {
							SwingUtilities.invokeLater(() -> {
								if (choose.length == 0) {
									chooser.cancelSelection();
									return;
								}
								if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(choose);
								else chooser.setSelectedFile(choose[0]);
								chooser.approveSelection();
							});
							continue;
						}
						JOptionPane pane = findPane(w);
						if (pane != null && answered.add(pane)) {
							synchronized (messages) {
								// A component message is turned into the text of its labels and
								// text fields.
								messages.add(String.valueOf(pane.getMessage() instanceof Component ? text((Component) pane.getMessage()) : pane.getMessage()));
								dialogBounds.add(w.getBounds());
							}
							// Setting the value closes the option pane's dialog with that answer.
							SwingUtilities.invokeLater(() -> pane.setValue(answer));
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.start();
		try {
			// The action may block inside a modal dialog; the watcher thread answers it so this
			// call can return.
			onEdt(action);
			// At most one minute; after that it returns without failing, and the caller's
			// assertions decide.
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end) {
				onEdt(() -> { });
				// With no expected text, the loop only waits until no dialog is open.
				boolean came = expected == null;
				synchronized (messages) {
					for (String m : messages) came = came || m.contains(expected);
				}
				if (came && !dialogOpen()) break;
				Thread.sleep(50);
			}
		} finally {
			// The watcher is stopped and joined before returning, so the returned list no longer
			// changes.
			done.set(true);
			watcher.join();
		}
		return messages;
	}

	/** Ob ein Meldungs- oder Dateidialog offen ist. */
	private static boolean dialogOpen() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && (findPane(w) != null || findChooser(w) != null)) return true;
		}
		return false;
	}

	private static javax.swing.JFileChooser findChooser(Component c) {
		if (c instanceof javax.swing.JFileChooser) return (javax.swing.JFileChooser) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				javax.swing.JFileChooser chooser = findChooser(child);
				if (chooser != null) return chooser;
			}
		}
		return null;
	}

	private static JOptionPane findPane(Component c) {
		if (c instanceof JOptionPane) return (JOptionPane) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JOptionPane pane = findPane(child);
				if (pane != null) return pane;
			}
		}
		return null;
	}

	/** Der Text aller Beschriftungen und Textfelder einer Komponente. */
	public static String text(Component c) {
		StringBuilder sb = new StringBuilder();
		if (c instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) c).getText()).append('\n');
		if (c instanceof javax.swing.text.JTextComponent) sb.append(((javax.swing.text.JTextComponent) c).getText()).append('\n');
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) sb.append(text(child));
		return sb.toString();
	}
}
