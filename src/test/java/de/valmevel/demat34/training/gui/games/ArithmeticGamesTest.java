/*
 * Runs the arithmetic games on task blocks from GeometryGamesTest.blocks: each test shows a game
 * with Program.show, reads the first item of its block by reflection, writes the right answer into
 * the game's input components on the Swing thread, presses the second game button and asserts the
 * result. Before each test a fresh empty person becomes current, so results of earlier tests do
 * not carry over. The addition test also goes through a wrong answer and the first game button
 * before solving.
 */
package de.valmevel.demat34.training.gui.games;

import static de.valmevel.demat34.training.Program.click;
import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.onEdt;
import static de.valmevel.demat34.training.Program.show;
import static de.valmevel.demat34.training.gui.games.GeometryGamesTest.assertSolved;
import static de.valmevel.demat34.training.gui.games.GeometryGamesTest.blocks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Test;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.CircleButton;
import de.valmevel.demat34.training.Program;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.demat34.training.data.arithmetics.AdditionSubstractionItem;
import de.valmevel.demat34.training.data.arithmetics.DivisionItem;
import de.valmevel.demat34.training.data.arithmetics.MultiplicationItem;
import de.valmevel.demat34.training.data.arithmetics.ScaleItem;
import de.valmevel.demat34.training.data.arithmetics.SequenceItem;
import de.valmevel.demat34.training.gui.games.arithmetics.Addition;
import de.valmevel.demat34.training.gui.games.arithmetics.Division;
import de.valmevel.demat34.training.gui.games.arithmetics.Multiplication;
import de.valmevel.demat34.training.gui.games.arithmetics.Scale;
import de.valmevel.demat34.training.gui.games.arithmetics.SequenceCompletion;
import de.valmevel.demat34.training.gui.games.arithmetics.SequenceRelation;
import de.valmevel.demat34.training.gui.games.arithmetics.Subtraction;

/**
 * Die Rechenspiele mit den Aufgaben aus Standardset.zip.
 */
public class ArithmeticGamesTest {

	@Before
	public void player() throws Exception {
		// Program.start builds the program only on the first call, so here it only ensures the
		// program exists.
		Program.start();
		DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
	}

	/**
	 * The generic return type lets callers assign the item to its concrete class without a cast; a
	 * wrong type fails with ClassCastException at that assignment.
	 */
	private static <I> I first(AbstractGame game) throws Exception {
		@SuppressWarnings("unchecked")
		I item = (I) ((ItemBlock) field(game, "block")).getItem(0);
		return item;
	}

	private static void next(AbstractGame game) throws Exception {
		// Program.click flushes the Swing queue twice after the press, so the game has handled the
		// answer before the test reads the result.
		click(((JButton[]) field(game, "BUTTON"))[1]);
	}

	/** Trägt die Ziffern der Zeilen in die Eingabefelder der schriftlichen Rechnung ein. */
	private static void fill(AbstractGame game, List<String> rows) throws Exception {
		JComponent[][] solution = (JComponent[][]) field(game, "solution");
		onEdt(() -> {
			for (int i = 0; i < rows.size(); i++) {
				// Rows are right-aligned: dist is how much shorter the row is than the grid, so
				// with 5 cells and row 123 dist is 2 and cells 2 to 4 get 1, 2 and 3. A negative
				// dist starts at cell 0 and skips the row's leading characters; cells that are not
				// text fields still use up their character.
				int dist = solution[i].length - rows.get(i).length();
				for (int j = Math.max(dist, 0); j < solution[i].length; j++) {
					if (solution[i][j] instanceof JTextField) ((JTextField) solution[i][j]).setText("" + rows.get(i).charAt(j - dist));
				}
			}
		});
	}

	/** Trägt die Ziffern nacheinander in die Lösungsfelder ein. */
	private static void type(AbstractGame game, String digits) throws Exception {
		@SuppressWarnings("unchecked")
		ArrayList<JTextField> inputs = (ArrayList<JTextField>) field(game, "inputList");
		onEdt(() -> {
			// Each field takes one character, so the string needs at least as many characters as
			// there are fields; extra characters are ignored.
			for (int i = 0; i < inputs.size(); i++) inputs.get(i).setText("" + digits.charAt(i));
		});
	}

	@Test
	public void geheimcodeAcceptsTheMissingNumbers() throws Exception {
		SequenceCompletion game = show(new SequenceCompletion(Program.start(), blocks(1, 0)[1].getTraining()));
		SequenceItem item = first(game);
		JComponent[] components = (JComponent[]) field(game, "sequenceComponent");
		onEdt(() -> {
			// The gap positions hold text fields, and each gets the number the sequence holds
			// there.
			for (int g : item.getGap()) ((JTextField) components[g]).setText("" + item.getSequence()[g]);
		});
		next(game);
		assertSolved(game);
	}

	@Test
	public void gnomStreicheAcceptsTheMarkedNumber() throws Exception {
		Scale game = show(new Scale(Program.start(), blocks(1, 1)[2].getTraining()));
		ScaleItem item = first(game);
		// The text field belongs to the nested scalePanel, so field is applied twice.
		JTextField input = (JTextField) field(field(game, "scalePanel"), "textField");
		onEdt(() -> input.setText("" + item.getTarget()));
		next(game);
		assertSolved(game);
	}

	@Test
	public void muenzstapelAcceptsAllStacksWithTheDifference() throws Exception {
		SequenceRelation game = show(new SequenceRelation(Program.start(), blocks(1, 2)[0].getTraining()));
		SequenceItem item = first(game);
		CircleButton[] stacks = (CircleButton[]) field(game, "sequenceComponent");
		// Each gap stack is clicked once, and Program.click waits after each click.
		for (int g : item.getGap()) click(stacks[g]);
		next(game);
		assertSolved(game);
	}

	@Test
	public void sternenbluetenChecksCarriesAndResult() throws Exception {
		Addition game = show(new Addition(Program.start(), blocks(1, 3)[1].getTraining()));
		AdditionSubstractionItem item = first(game);
		List<String> rows = item.getInformation();
		List<String> wrong = new ArrayList<String>(rows);
		// Every 1 in the second-to-last row becomes 2, which makes the answer wrong only if that
		// row contains a 1.
		wrong.set(wrong.size() - 2, wrong.get(wrong.size() - 2).replace('1', '2'));
		fill(game, wrong);
		next(game);
		assertTrue(((JTextPane) field(game, "tipp")).getText().startsWith("Das war noch nicht ganz richtig"));
		// The first game button changes the tip text, checked by a phrase it must contain.
		click(((JButton[]) field(game, "BUTTON"))[0]);
		assertTrue(((JTextPane) field(game, "tipp")).getText().contains(" ergeben zusammen "));
		fill(game, rows);
		next(game);
		// The corrected item is only checked for being tried; a new Addition from the next block
		// then checks an answer that is right on the first try.
		assertTrue(((ItemBlock) field(game, "block")).getItem(0).isTried());
		Addition fresh = show(new Addition(Program.start(), blocks(1, 3)[2].getTraining()));
		fill(fresh, ((AdditionSubstractionItem) first(fresh)).getInformation());
		next(fresh);
		assertSolved(fresh);
	}

	@Test
	public void zauberbohnenAcceptsDigitsAndResult() throws Exception {
		Subtraction game = show(new Subtraction(Program.start(), blocks(1, 4)[2].getTraining()));
		AdditionSubstractionItem item = first(game);
		// The subtraction grid is filled from the rows without notes.
		fill(game, item.getInformationWithoutNotes());
		next(game);
		assertSolved(game);

		// die Rechnung ist so breit wie ihre längste Zahl, auch wenn das die erste ist
		assertEquals(4, new AdditionSubstractionItem(new String[] {"1000", "1"}, new String[] {"1000", "1"}, "", "", "999", "xxx").getMaximum());
	}

	@Test
	public void tautropfenAcceptsTheProduct() throws Exception {
		Multiplication game = show(new Multiplication(Program.start(), blocks(1, 5)[2].getTraining()));
		MultiplicationItem item = first(game);
		// The product goes in one digit per field, for example 6 times 7 gives 42 and fills two
		// fields.
		type(game, "" + item.getFactor1() * item.getFactor2());
		next(game);
		assertSolved(game);
	}

	@Test
	public void sternenstaubAcceptsQuotientAndRemainder() throws Exception {
		Division game = show(new Division(Program.start(), blocks(1, 6)[1].getTraining()));
		DivisionItem item = first(game);
		// Quotient and remainder are joined as text, for example 17 and 5 give 3 and 2, typed as
		// 32.
		type(game, "" + item.getDividend() / item.getDivisor() + item.getDividend() % item.getDivisor());
		next(game);
		assertSolved(game);
	}
}
