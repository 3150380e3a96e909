/*
 * Drives the player screen and main menu of the shared program through its Swing components,
 * reading private fields by reflection. NAME_ASCENDING runs the tests by their letter prefixes,
 * and they depend on that order: a_ checks the screen Program.start saw right after launch, and f_
 * ends the program last. Players are created through a fresh PersonPanel each time, and their
 * score files are found by the name followed by an underscore.
 */
package de.valmevel.demat34.training;

import static de.valmevel.demat34.training.Program.answering;
import static de.valmevel.demat34.training.Program.buttonWithTip;
import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.find;
import static de.valmevel.demat34.training.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.security.Permission;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Instruction;
import de.valmevel.demat.gui.component.PersonPanel;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.file.FileUtil;

/**
 * Start, Spielerbildschirm und Hauptmenü des Trainingsprogramms.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingStartTest {

	private static Demat34Training training;

	@BeforeClass
	public static void startProgram() throws Exception {
		// Program.start creates the program only once per JVM, so this class shares it with the
		// other test classes.
		training = Program.start();
	}

	/** Öffnet den Spielerbildschirm, wie Demat34Training.personPanel() es tut. */
	private static PersonPanel personPanel() throws Exception {
		final PersonPanel[] panel = new PersonPanel[1];
		onEdt(() -> {
			try {
				// Building the panel inside onEdt keeps Swing construction on the event thread;
				// the checked exception from profiles is wrapped because a Runnable cannot throw
				// it.
				panel[0] = new PersonPanel(training, new Ressources(), training, Program.profiles());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			training.changePanel(panel[0].getPanel());
		});
		return panel[0];
	}

	private static JButton button(PersonPanel panel, String name, int index) throws Exception {
		// The panel keeps its buttons in arrays, so the index picks one of them, for example
		// startButton 0 or deleteButton 1 below.
		return ((JButton[]) field(panel, name))[index];
	}

	private static File createPlayer(String name) throws Exception {
		PersonPanel panel = personPanel();
		onEdt(() -> {
			try {
				((JTextField) field(panel, "name")).setText(name);
				((JRadioButton[]) field(panel, "radioButton"))[1].doClick();
				// The score folder is searched only after this onEdt call has returned.
				button(panel, "startButton", 0).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Matching the name plus underscore keeps Anna from matching a file of a player named
		// Annabel; null means no such file was found.
		for (File f : Program.scores()) if (f.getName().startsWith(name + "_")) return f;
		return null;
	}

	@Test
	public void a_startsWithThePlayerScreenWhenTheIntroIsOff() throws Exception {
		assertTrue(Program.startedOnPlayerScreen);
	}

	@Test
	public void b_createPlayerSavesItAndOpensTheMainMenu() throws Exception {
		PersonPanel empty = personPanel();
		// Pressing start with no name and no selection raises a message dialog; answering confirms
		// it with OK and returns its text.
		List<String> refused = answering(JOptionPane.OK_OPTION, () -> {
			try {
				button(empty, "startButton", 0).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(refused.get(0).contains("Bitte wähle einen Spielstand aus"));

		File file = createPlayer("Anna");
		assertNotNull(file);
		assertNotNull(buttonWithTip("Spiel selbst auswählen"));
		assertEquals("Klasse 3", DematConstants.getPerson().getProfileName());
	}

	@Test
	public void c_continueAndDeleteASavedPlayer() throws Exception {
		createPlayer("Ben");
		// Resetting the current person means the name assertion below passes only if the double
		// click loaded Ben.
		DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
		PersonPanel panel = personPanel();
		JList<?> list = (JList<?>) field(panel, "list");
		int ben = -1;
		for (int i = 0; i < list.getModel().getSize(); i++) if (list.getModel().getElementAt(i).toString().startsWith("Ben")) ben = i;
		final int index = ben;
		// A click count of 2 makes the dispatched MOUSE_CLICKED a double click on Ben's entry.
		onEdt(() -> Program.click(list, index, 2));
		assertEquals("Ben", DematConstants.getPerson().getName());
		assertNotNull(buttonWithTip("Spiel selbst auswählen"));

		DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
		PersonPanel again = personPanel();
		JList<?> list2 = (JList<?>) field(again, "list");
		int before = list2.getModel().getSize();
		// The single click only selects the entry; YES_OPTION answers the confirmation raised by
		// the delete button. The index from the first panel is reused, since both lists are built
		// from the same saved players.
		answering(JOptionPane.YES_OPTION, () -> {
			Program.click(list2, index, 1);
			try {
				button(again, "deleteButton", 1).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The list must shrink by one and no score file may start with Ben_ any more.
		assertEquals(before - 1, list2.getModel().getSize());
		for (File f : Program.scores()) assertTrue(!f.getName().startsWith("Ben_"));
	}

	@Test
	public void d_instructionsShowTheTextWhenSoundIsOff() throws Exception {
		PersonPanel panel = personPanel();
		List<String> shown = answering(JOptionPane.OK_OPTION, () -> {
			try {
				((JButton) field(panel, "helpButton")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The help button shows its instruction in a message dialog; answering records that
		// dialog's bounds in Program.dialogBounds for the next check.
		assertTrue(shown.get(0).contains(Instruction.MAIN_INSTRUCTION[1]));
		// der lange Text passt mit dem Knopf auf den Bildschirm
		assertTrue(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()).contains(Program.dialogBounds.get(0)));
	}

	@Test
	public void e_mainMenuButtons() throws Exception {
		createPlayer("Cleo");
		onEdt(() -> buttonWithTip("Spiel selbst auswählen").doClick());
		assertNotNull(find(JButton.class, b -> "Zusatzspiele".equals(b.getText())));
		// startPanel returns to the main menu between buttons, so each tooltip search runs against
		// the menu.
		onEdt(() -> training.startPanel());
		onEdt(() -> buttonWithTip("Schatzkammer").doClick());
		assertNotNull(buttonWithTip("Schatzkarte anschauen"));
		onEdt(() -> training.startPanel());
		onEdt(() -> buttonWithTip("Spiel beenden").doClick());
		// After ending, the player screen is back, recognized by the Mathis radio button.
		assertNotNull(find(JRadioButton.class, b -> b.getText().equals("Mathis")));
		// The scores listing is also the failure message, so a failed run shows which files exist.
		assertTrue(java.util.Arrays.toString(Program.scores()), java.util.Arrays.toString(Program.scores()).contains("Cleo_"));
	}

	@Test
	public void f_quitSavesProfilesSettingsAndSets() throws Exception {
		File dir = Program.userDir();
		// Deleting both files first shows that end writes them again.
		new File(dir, "profiles.xml").delete();
		new File(dir, "itemset.xml").delete();
		// The security manager turns the exit call inside end into a SecurityException, so the
		// test JVM keeps running; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			onEdt(() -> {
				try {
					training.end();
				} catch (SecurityException expected) {
				}
			});
		} finally {
			// Removing it in finally gives normal exits back to whatever runs afterward.
			System.setSecurityManager(null);
		}
		assertTrue(new File(dir, "profiles.xml").exists());
		assertTrue(new File(dir, "itemset.xml").exists());
		// The settings must be written back exactly as Program.start wrote them.
		assertEquals(dir.getPath() + "\nfalse\nfalse", FileUtil.readText(new File(dir, "settings.txt")));
	}
}
