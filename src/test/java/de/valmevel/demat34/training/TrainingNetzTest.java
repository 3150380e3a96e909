/*
 * Starts the shared program once through Program.start, then builds a second program instance on
 * the Swing thread and checks its frame title and the error.log in the user folder. It then writes
 * a person entry with a different version string as XML, using the aliases the training registers,
 * and loads it through the second instance while Program.answering confirms the message dialog.
 * The finally block restores System.err and hides the second frame.
 */
package de.valmevel.demat34.training;

import static de.valmevel.demat34.training.Program.answering;
import static de.valmevel.demat34.training.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.gui.component.ApplicationFrame;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.tools.file.FileUtil;

/**
 * Der zweite Start des Programms: eigener Titel, error.log, und ein Spielstand eines anderen Trainings wird abgewiesen.
 */
public class TrainingNetzTest {

	@Test
	public void netzStartsWithItsOwnTitleAndRefusesForeignScoreFiles() throws Exception {
		Demat34Training training = Program.start();
		PrintStream err = System.err;
		// A one-element array lets the lambda run on the Swing thread hand the new instance back
		// to the test thread.
		final Demat34TrainingNetz[] netz = new Demat34TrainingNetz[1];
		try {
			onEdt(() -> netz[0] = new Demat34TrainingNetz());
			// The frame is a private field, read by reflection through Program.field, which also
			// searches superclasses.
			ApplicationFrame frame = (ApplicationFrame) Program.field(netz[0], "frame");
			assertTrue(frame.getTitle().endsWith("Lizensiert für Rechenspiele 2"));
			assertTrue(new File(Ressources.USER_DIR, "error.log").exists());

			PersonEntry foreign = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
			foreign.setName("Fremd");
			foreign.setVersion("DEMAT 1+");
			com.thoughtworks.xstream.XStream xstream = new com.thoughtworks.xstream.XStream(new com.thoughtworks.xstream.io.xml.DomDriver());
			// With the training's aliases the written XML uses the same element names as the
			// program's own score files.
			training.setXStreamAliases(xstream);
			File file = File.createTempFile("fremd", ".rs2");
			FileUtil.saveText(file, xstream.toXML(foreign));

			// The current person is reset to an empty entry first, so the last assertion shows
			// that the refused file did not replace it.
			DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
			List<String> messages = answering(JOptionPane.OK_OPTION, () -> netz[0].loadGame(file.getPath()));
			assertEquals(1, messages.size());
			assertTrue(messages.get(0).contains("anderen Training"));
			assertEquals("", DematConstants.getPerson().getName());
		} finally {
			System.setErr(err);
			// Hiding the second frame matters because Program.frame returns the first showing
			// ApplicationFrame it finds, and later tests expect the first program's window.
			if (netz[0] != null) onEdt(() -> {
				try {
					((ApplicationFrame) Program.field(netz[0], "frame")).setVisible(false);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		}
	}
}
