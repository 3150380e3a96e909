/*
 * Runs the file menu actions of a started training program through the Program helpers answering,
 * onEdt and click, then checks the files written and the state read back. Each test starts from
 * player Kai with score 17 as the current person and uses its own temporary folder. The profile
 * repository and the selected item set outlive a test, so the item-set test puts the selection
 * back in a finally block.
 */
package de.valmevel.demat34.training;

import static de.valmevel.demat34.training.Program.answering;
import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import de.valmevel.demat.data.GameRepository;
import de.valmevel.demat.data.LearnerProfileRepository;
import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.gui.component.ProfileAdministration;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.demat34.training.data.arithmetics.MultiplicationItem;
import de.valmevel.tools.file.FileUtil;

/**
 * Das Menü "Datei": Spielstände, Lernprofile und Aufgabensets.
 */
public class FileMenuTest {

	private Demat34Training training;
	private File dir;

	/**
	 * The version text set here is what the foreign-file test later replaces in a saved file.
	 */
	@Before
	public void player() throws Exception {
		training = Program.start();
		dir = Files.createTempDirectory("datei").toFile();
		PersonEntry person = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
		person.setName("Kai");
		person.setVersion("DEMAT 3+/4");
		person.setScore(17);
		DematConstants.setPerson(person);
	}

	/**
	 * Varargs turns the listed files, or none at all, into the array answering takes.
	 */
	private static File[] files(File... f) {
		return f;
	}

	@Test
	public void saveAsAndOpenAndRefuseAForeignFile() throws Exception {
		// With no file given the save is expected to write nothing, not even a bare ".rs2" in the
		// working folder.
		answering(JOptionPane.NO_OPTION, files(), () -> training.saveGame(false), null);
		assertTrue(!new File(".rs2").exists());
		File saved = new File(dir, "kai.rs2");
		answering(JOptionPane.NO_OPTION, files(saved), () -> training.saveGame(false), null);
		assertTrue(saved.exists());
		// A blank person is set first so that only the load can bring back the name and the score
		// 17.
		DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
		answering(JOptionPane.NO_OPTION, files(saved), () -> training.loadGame(""), null);
		assertEquals("Kai", DematConstants.getPerson().getName());
		assertEquals(17, DematConstants.getPerson().getScore());

		File foreign = new File(dir, "fremd.rs2");
		// Same content as a valid save but another version text; the load must refuse with a
		// message about another training and leave the blank person's empty name.
		FileUtil.saveText(foreign, FileUtil.readText(saved).replace("DEMAT 3+/4", "DEMAT 1+"));
		List<String> said = answering(JOptionPane.NO_OPTION, files(foreign), () -> training.loadGame(""), null);
		assertTrue(said.get(said.size() - 1).contains("anderen Training"));
		assertEquals("", DematConstants.getPerson().getName());
	}

	@Test
	public void exportedAndReimportedScoreFileLoadsTheSamePlayer() throws Exception {
		onEdt(() -> training.saveGame(true));
		File found = null;
		for (File f : Program.scores()) if (f.getName().startsWith("Kai_")) found = f;
		// found is reassigned in the loop, so its last value is copied into an effectively final
		// variable for the lambdas; with several Kai_ files the last one listed wins.
		File score = found;
		answering(JOptionPane.YES_OPTION, files(dir), () -> training.exportGames(), null);
		// The export keeps the file name, and the import after deleting must restore the file at
		// its old path.
		File exported = new File(dir, score.getName());
		assertTrue(exported.exists());
		assertTrue(score.delete());
		answering(JOptionPane.YES_OPTION, files(exported), () -> training.importGames(), null);
		assertTrue(score.exists());
		DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
		onEdt(() -> training.loadGame(score.getPath()));
		assertEquals(17, DematConstants.getPerson().getScore());
	}

	@Test
	public void editedProfileChangesWhatANewPlayerMayPlayAndIsExported() throws Exception {
		LearnerProfileRepository repository = Program.profiles();
		ProfileAdministration administration = new ProfileAdministration(training, new Ressources(), repository);
		JList<?> profiles = (JList<?>) field(administration, "profileList");
		// The administration's private widgets are read by reflection; the test uses input[4] to
		// save, button[2] to delete, button[3] to import, button[4] to export, and button[5],
		// confirmed with YES, which must bring profile 0 back to difficulty 1.
		JComboBox<?>[][][] selector = (JComboBox<?>[][][]) field(administration, "selector");
		JButton[] input = (JButton[]) field(administration, "inputButton");
		JButton[] button = (JButton[]) field(administration, "button");
		onEdt(() -> {
			Program.click(profiles, 1, 1);
			selector[0][0][0].setSelectedIndex(3);
			input[4].doClick();
		});
		assertEquals(3, repository.getProfile(0).getDifficulty(0, 0, 0));
		PersonEntry player = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
		// The player gets a clone of the template, so a later edit of profile 0 must not reach the
		// player's plan; the check after the second edit tests exactly that.
		player.setProfile(repository.getProfile(0).clone());
		player.planTraining();
		assertEquals(3, player.getDifficulty(0, 0, 0));
		assertEquals(1, player.getDifficulty(0, 1, 0));
		// ein bestandenes Spiel macht seine nächste wartende Stufe bereit
		player.addResult(new Result(0, 1, 0, 1.0f, 4, 60000L));
		assertEquals(1, player.getDifficulty(0, 1, 1));
		// die Vorlage weiter zu bearbeiten ändert den Plan des Spielers nicht
		onEdt(() -> {
			Program.click(profiles, 1, 1);
			selector[0][1][0].setSelectedIndex(3);
			input[4].doClick();
		});
		player.planTraining();
		assertEquals(1, player.getDifficulty(0, 1, 0));

		File exported = new File(dir, "klasse3.profil");
		int before = repository.getProfileList().size();
		answering(JOptionPane.OK_OPTION, files(exported), () -> {
			// Selects every row from 0 to before; importing the exported file then doubles the
			// count, and the copy at index before carries the edited difficulty 3.
			profiles.setSelectionInterval(0, before);
			button[4].doClick();
		}, null);
		assertTrue(exported.exists());
		answering(JOptionPane.OK_OPTION, files(exported), () -> button[3].doClick(), null);
		assertEquals(before + before, repository.getProfileList().size());
		assertEquals(3, repository.getProfile(before).getDifficulty(0, 0, 0));
		onEdt(() -> {
			Program.click(profiles, before + 1, 1);
			button[2].doClick();
		});
		// Deleting the selected row leaves one profile fewer.
		assertEquals(before + before - 1, repository.getProfileList().size());

		// nach dem Speichern ohne neue Auswahl legt "Speichern" ein neues Profil an
		JTextField name = (JTextField) field(administration, "nameField");
		int count = repository.getProfileList().size();
		onEdt(() -> {
			Program.click(profiles, 1, 1);
			input[4].doClick();
			name.setText("Klasse 3 leicht");
			input[4].doClick();
		});
		// The second save, with a name typed after the first, adds a profile instead of
		// overwriting one.
		assertEquals(count + 1, repository.getProfileList().size());
		answering(JOptionPane.YES_OPTION, () -> button[5].doClick());
		assertEquals(1, Program.profiles().getProfile(0).getDifficulty(0, 0, 0));
	}

	@Test
	public void importedSetBecomesTheSourceOfTheTasks() throws Exception {
		File copy = new File(dir, "Eigenes Set.zip");
		// The copy differs from the standard set only in its name lines and in one factor of block
		// (1, 5, 0), raised from 23 to 99, so the tasks can be traced to the imported set.
		try (ZipFile standard = new ZipFile(new File("Standardset.zip")); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(copy))) {
			for (ZipEntry entry : java.util.Collections.list(standard.entries())) {
				byte[] content = standard.getInputStream(entry).readAllBytes();
				if (entry.getName().equals("set.txt")) content = "Eigenes Set\nRechenspiele II\n".getBytes(StandardCharsets.UTF_8);
				if (entry.getName().equals("items_1_5_0.dat")) content = new String(content, StandardCharsets.US_ASCII).replace("<factor1>23</factor1>", "<factor1>99</factor1>").getBytes(StandardCharsets.US_ASCII);
				zip.putNextEntry(new ZipEntry(entry.getName()));
				zip.write(content);
			}
		}
		File broken = new File(dir, "kaputt.zip");
		// An archive holding only a text file must be refused as no valid item set.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken))) {
			zip.putNextEntry(new ZipEntry("liesmich.txt"));
			zip.write("kein Set".getBytes(StandardCharsets.UTF_8));
		}
		int selected = GameRepository.getSelectedSet();
		List<String> refused = answering(JOptionPane.OK_OPTION, files(broken), () -> training.importItemSet(), null);
		assertTrue(refused.get(0).contains("kein g\u00fcltiges Item-Set"));

		int sets = GameRepository.getFileSetDescriptors().length;
		answering(JOptionPane.OK_OPTION, files(copy), () -> training.importItemSet(), null);
		String[] descriptors = GameRepository.getFileSetDescriptors();
		// The imported set is appended, so its descriptor sits at the old count.
		assertEquals(sets + 1, descriptors.length);
		assertTrue(descriptors[sets].startsWith("Eigenes Set"));
		try {
			GameRepository.setSelectedSet(sets);
			boolean changed = false;
			for (Object item : Program.block(1, 5, 0).getItemList()) changed |= ((MultiplicationItem) item).getFactor1() == 99;
			assertTrue(changed);
		} finally {
			// The selected set is static, so it is put back even when an assertion fails; later
			// tests would otherwise read the imported tasks.
			GameRepository.setSelectedSet(selected);
		}
	}
}
