/*
 * Drives the four games of domain 2 through their Swing controls, using answers taken from each
 * item's data. Level blocks come from GeometryGamesTest.blocks, and success is checked with its
 * assertSolved. Choice games are answered by matching button texts against the item's correct
 * alternative. Gap games are answered through answer, which fills only the gap fields and then
 * presses the check button. The first test also checks the hint text after two wrong checks.
 */
package de.valmevel.demat34.training.gui.games;

import static de.valmevel.demat34.training.Program.click;
import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.onEdt;
import static de.valmevel.demat34.training.Program.show;
import static de.valmevel.demat34.training.gui.games.GeometryGamesTest.assertSolved;
import static de.valmevel.demat34.training.gui.games.GeometryGamesTest.blocks;
import static org.junit.Assert.assertTrue;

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
import de.valmevel.demat34.training.Program;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.demat34.training.data.textual.MapTaskItem;
import de.valmevel.demat34.training.data.textual.MultipleChoiceItem;
import de.valmevel.demat34.training.data.textual.SizeComparisonItem;
import de.valmevel.demat34.training.data.textual.TextualTaskItem;
import de.valmevel.demat34.training.gui.games.textual.MultipleChoice;
import de.valmevel.demat34.training.gui.games.textual.SizeComparison;
import de.valmevel.demat34.training.gui.games.textual.TextualMapTask;
import de.valmevel.demat34.training.gui.games.textual.TextualTask;

/**
 * Die Sachaufgaben mit den Aufgaben aus Standardset.zip.
 */
public class TextualGamesTest {

	/**
	 * Gives every test a freshly started program with the same person set.
	 */
	@Before
	public void player() throws Exception {
		Program.start();
		DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
	}

	/**
	 * The first item of the block the game holds is the item it shows first.
	 */
	private static Object first(AbstractGame game) throws Exception {
		return ((ItemBlock) field(game, "block")).getItem(0);
	}

	private static JButton[] buttons(Object game, String name) throws Exception {
		return (JButton[]) field(game, name);
	}

	/** Füllt die Lücken der Antwortzeile. */
	private static void answer(AbstractGame game, String[] fragments, int[] gap) throws Exception {
		// Only the components at the gap indices are filled; each gets the fragment with the same
		// index, and a gap index that points to a component other than a text field fails the
		// cast.
		JComponent[] solution = (JComponent[]) field(game, "solution");
		// Texts are set inside onEdt, and the check is pressed only after this call returns.
		onEdt(() -> {
			for (int g : gap) ((JTextField) solution[g]).setText(fragments[g]);
		});
		click(buttons(game, "BUTTON")[1]);
	}

	@Test
	public void trollpartyWrongBoardSolutionAndRightBoard() throws Exception {
		// Level 1 of game 0.
		SizeComparison game = show(new SizeComparison(Program.start(), blocks(2, 0)[1].getTraining()));
		SizeComparisonItem item = (SizeComparisonItem) first(game);
		JButton[] boards = buttons(game, "alternatives");
		int right = 0;
		while (!boards[right].getText().equals(item.getCorrectAlternative())) right++;
		// Clicks the next board, wrapping to 0 after the last one, so the chosen board is always a
		// different one.
		click(boards[(right + 1) % boards.length]);
		click(buttons(game, "BUTTON")[1]);
		// Two wrong checks, then "BUTTON"[0] to show the solution in the hint.
		click(buttons(game, "BUTTON")[1]);
		click(buttons(game, "BUTTON")[0]);
		// Boards are counted from 1 in the hint.
		assertTrue(((JTextPane) field(game, "tipp")).getText().contains("Die " + (right + 1) + ". Tafel ist also die richtige."));

		SizeComparison fresh = show(new SizeComparison(Program.start(), blocks(2, 0)[0].getTraining()));
		SizeComparisonItem first = (SizeComparisonItem) first(fresh);
		// Clicks every board whose text matches, so repeated labels would mean more than one
		// click.
		for (JButton board : buttons(fresh, "alternatives")) if (board.getText().equals(first.getCorrectAlternative())) click(board);
		click(buttons(fresh, "BUTTON")[1]);
		assertSolved(fresh);
	}

	@Test
	public void landkarteAcceptsTheRightLength() throws Exception {
		// Level 2 of game 1; the item's own fragments and gap indices make up the answer.
		TextualMapTask game = show(new TextualMapTask(Program.start(), blocks(2, 1)[2].getTraining()));
		MapTaskItem item = (MapTaskItem) first(game);
		answer(game, item.getAnswerFragments(), item.getGap());
		assertSolved(game);
	}

	@Test
	public void markttagAcceptsTheRightAmounts() throws Exception {
		TextualTask game = show(new TextualTask(Program.start(), blocks(2, 2)[2].getTraining()));
		TextualTaskItem item = (TextualTaskItem) first(game);
		answer(game, item.getAnswerFragments(), item.getGap());
		assertSolved(game);
	}

	@Test
	public void elfenpalastAcceptsTheRightWay() throws Exception {
		MultipleChoice game = show(new MultipleChoice(Program.start(), blocks(2, 3)[2].getTraining()));
		MultipleChoiceItem item = (MultipleChoiceItem) first(game);
		// "buttonText" holds the labels in the same order as the "alternatives" buttons, so
		// matching index i clicks button i.
		String[] texts = (String[]) field(game, "buttonText");
		for (int i = 0; i < texts.length; i++) if (texts[i].equals(item.getCorrectAlternative())) click(buttons(game, "alternatives")[i]);
		click(buttons(game, "BUTTON")[1]);
		assertSolved(game);
	}
}
