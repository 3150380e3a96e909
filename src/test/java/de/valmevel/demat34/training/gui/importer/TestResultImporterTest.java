/*
 * Tests the dialog for taking over test results, the two panels for entering results by hand, and
 * the score files written on taking over. Before each test, stubs/database.xml is copied into the
 * Demat34 folder under APPDATA, and a new TestResultImporter reads it. The list and repository are
 * read from the importer's fields, and clicks run through onEdt. One test moves
 * default_profiles.xml away for a while and restores it in a finally block. The last test finds
 * new score files by comparing against the file list from before the take-over.
 */
package de.valmevel.demat34.training.gui.importer;

import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.xhtmlrenderer.swing.ScalableXHTMLPanel;

import com.thoughtworks.xstream.XStream;

import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Instruction;
import de.valmevel.demat34.test.data.Repository;
import de.valmevel.demat34.training.Demat34Training;
import de.valmevel.demat34.training.Program;
import de.valmevel.demat34.training.gui.TreasurePanel;

/**
 * "Testergebnisse übernehmen" mit der Stand-in-Datenbank aus stubs/.
 */
public class TestResultImporterTest {

	/**
	 * Set anew before each test and passed twice to every importer.
	 */
	private Demat34Training training;
	/**
	 * The copy that tests may overwrite or delete; placeDatabase restores it before the next test.
	 */
	private File database;

	@Before
	public void placeDatabase() throws Exception {
		training = Program.start();
		// When APPDATA is unset, getenv returns null and File resolves the child path against the
		// working directory.
		database = new File(System.getenv("APPDATA"), "Demat34" + File.separator + "database.xml");
		database.getParentFile().mkdirs();
		// REPLACE_EXISTING resets the file each time, so a broken or deleted database from one
		// test does not reach the next.
		Files.copy(Paths.get("stubs", "database.xml"), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static JList<?> list(TestResultImporter importer) throws Exception {
		return (JList<?>) field(importer, "personList");
	}

	/**
	 * Returns the first index whose text starts with the given prefix, or -1; a prefix is enough
	 * because entries are written as "name - class".
	 */
	private static int entry(JList<?> list, String child) {
		for (int i = 0; i < list.getModel().getSize(); i++) if (list.getModel().getElementAt(i).toString().startsWith(child)) return i;
		return -1;
	}

	@Test
	public void opensTheClassesAndChildrenAndNothingFromAMissingOrBrokenFile() throws Exception {
		TestResultImporter importer = new TestResultImporter(training, training);
		// Seven entries in the list built from the copied database.
		assertEquals(7, list(importer).getModel().getSize());
		assertEquals("Clara Probe - 3a", list(importer).getModel().getElementAt(2));
		Repository repository = (Repository) field(importer, "repository");
		// Reads a nested value: person 0, session 2, subscale 0, T value 66, compared with a delta
		// of 0.
		assertEquals(66f, repository.getPerson(0).getSession(2).getSubScale(0).getTValue(), 0f);
		assertEquals(1, repository.getPerson(1).getSession(0).getTest());

		// A cut-off XML document must give an empty list instead of an exception, and so must a
		// deleted file below.
		Files.write(database.toPath(), "<object-stream><Form><name>kaputt".getBytes());
		assertEquals(0, list(new TestResultImporter(training, training)).getModel().getSize());
		database.delete();
		assertEquals(0, list(new TestResultImporter(training, training)).getModel().getSize());
	}

	@Test
	public void clickingAChildShowsItsReport() throws Exception {
		TestResultImporter importer = new TestResultImporter(training, training);
		JList<?> list = list(importer);
		int index = entry(list, "Greta Probe");
		onEdt(() -> Program.click(list, index, 1));
		// The empty onEdt call lets work queued by the click run before the report is read.
		onEdt(() -> { });
		ScalableXHTMLPanel report = Program.find(importer, ScalableXHTMLPanel.class);
		assertNotNull(report.getDocument());
		// The report's text must contain the clicked child's name.
		assertNotEquals(-1, report.getDocument().getDocumentElement().getTextContent().indexOf("Greta Probe"));
	}

	@Test
	public void manualEntryRefusesOutOfRangeValues() throws Exception {
		ManuelDematPanel demat = new ManuelDematPanel();
		JTextField[] values = (JTextField[]) field(demat, "inputField");
		((JTextField) field(demat, "nameField")).setText("Hanna");
		for (JTextField value : values) value.setText("50");
		// With one value at 90, getPerson returns null; 38,5 with a decimal comma is accepted.
		values[2].setText("90");
		assertNull(demat.getPerson());
		values[2].setText("38,5");
		PersonEntry hanna = demat.getPerson();
		assertEquals("Hanna", hanna.getName());
		// These inputs give difficulty 1 for domain 0, game 0, level index 0.
		assertEquals(1, hanna.getDifficulty(0, 0, 0));

		ManuelTeddyPanel teddy = new ManuelTeddyPanel();
		((JTextField) field(teddy, "nameField")).setText("Ida");
		JRadioButton[][] radio = (JRadioButton[][]) field(teddy, "radio");
		// Selects the third button in every row.
		for (JRadioButton[] row : radio) row[2].setSelected(true);
		PersonEntry ida = teddy.getPerson();
		assertEquals("Ida", ida.getName());
		assertEquals(0, ida.getDifficulty(2, 3, 0));

		// nur das Gesamtergebnis ist gut: Geometrie sinkt, 2-3 folgt seinem eigenen Ergebnis (mittel)
		for (JRadioButton[] row : radio) row[1].setSelected(true);
		// Row 8 stands apart from the others and is the only row marked good.
		radio[8][2].setSelected(true);
		PersonEntry jan = teddy.getPerson();
		assertEquals(0, jan.getDifficulty(0, 0, 0));
		assertEquals(1, jan.getDifficulty(2, 3, 0));

		// ohne Lernprofile bleibt der Plan leer, statt abzustürzen
		File profiles = new File("default_profiles.xml"), away = new File("default_profiles.xml.weg");
		// Moves the profiles away; restoring them in finally keeps later tests working even when
		// an assertion fails.
		assertTrue(profiles.renameTo(away));
		try {
			assertEquals(0, teddy.getPerson().getDifficulty(2, 3, 0));
			// 50 makes the manual values valid again, so getPerson returns an entry whose plan is
			// empty.
			values[2].setText("50");
			assertEquals(0, demat.getPerson().getDifficulty(0, 0, 0));
		} finally {
			assertTrue(away.renameTo(profiles));
		}
	}

	@Test
	public void takingOverWritesOneScoreFilePerChildWithItsPlan() throws Exception {
		TestResultImporter importer = new TestResultImporter(training, training);
		JList<?> list = list(importer);
		int[] chosen = {entry(list, "Anna Beispiel"), entry(list, "Clara Probe")};
		// Snapshot of the score files, so only files created by the take-over are read below.
		List<File> before = Arrays.asList(Program.scores());
		// "BUTTON"[3] takes over the selected entries.
		JButton takeOver = ((JButton[]) field(importer, "BUTTON"))[3];
		onEdt(() -> {
			// Selection and click run in one onEdt task, so the click sees both selected entries.
			list.setSelectedIndices(chosen);
			takeOver.doClick();
		});
		List<PersonEntry> written = new ArrayList<PersonEntry>();
		XStream xstream = (XStream) field(training, "xstream");
		for (File f : Program.scores()) {
			if (before.contains(f)) continue;
			// Files are read as Cp1252 and turned back into entries with the program's own
			// XStream.
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), "Cp1252")) {
				written.add((PersonEntry) xstream.fromXML(in));
			}
		}
		assertEquals(2, written.size());
		// The order of the score files is not fixed, so the entries are told apart by name prefix.
		PersonEntry anna = written.get(0).getName().startsWith("Anna") ? written.get(0) : written.get(1);
		PersonEntry clara = anna == written.get(0) ? written.get(1) : written.get(0);
		assertEquals(1, anna.getDifficulty(1, 0, 0));
		assertEquals(0, clara.getDifficulty(1, 0, 0));

		// Clara hat alle Spiele der ersten Ebene bestanden: "Spiel starten" führt in die Schatzkammer
		DematConstants.setPerson(clara);
		// Answers the PUZZLE_COMPLETE message with OK and expects one message and a TreasurePanel
		// afterwards.
		List<String> said = Program.answering(JOptionPane.OK_OPTION, () -> training.nextGame(), Instruction.PUZZLE_COMPLETE[0]);
		assertEquals(1, said.size());
		assertNotNull(Program.find(TreasurePanel.class, t -> true));
	}
}
