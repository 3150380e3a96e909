/*
 * Drives the four geometry games through their Swing controls, using answers taken from each
 * item's own data. Each test calls blocks to load a game's three level blocks, which also asserts
 * that the blocks are sound. It then shows a game on one level's training block, picks or draws
 * the correct answer and presses the check button. Most tests end with assertSolved. The tests for
 * the first two games also check the hint texts a wrong answer produces. player runs before every
 * test, so each game starts from a freshly started program with the same person set.
 */
package de.valmevel.demat34.training.gui.games;

import static de.valmevel.demat34.training.Program.block;
import static de.valmevel.demat34.training.Program.click;
import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.onEdt;
import static de.valmevel.demat34.training.Program.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Test;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.games.ShapeComparisonItem;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.swing.CoordinateLabel;
import de.valmevel.demat34.training.Program;
import de.valmevel.demat34.training.computation.SpecialShapeComparisonComputer;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.demat34.training.data.geometry.MirrorPaintingItem;
import de.valmevel.demat34.training.data.geometry.ScaleComparisonItem;
import de.valmevel.demat34.training.gui.games.geometry.FormComparison;
import de.valmevel.demat34.training.gui.games.geometry.MirrorPainting;
import de.valmevel.demat34.training.gui.games.geometry.ScaleComparison;
import de.valmevel.demat34.training.gui.games.geometry.ShapeComparison;

/**
 * Die Geometriespiele mit den Aufgaben aus Standardset.zip.
 */
public class GeometryGamesTest {

	@Before
	public void player() throws Exception {
		// Runs before each test, and the tests call Program.start again to get the owner frame
		// they pass to each game they create.
		Program.start();
		DematConstants.setPerson(new PersonEntry(Ressources.GAME, Ressources.CATEGORY));
	}

	/** Die drei Blöcke eines Spiels: konsistent, mit mindestens drei Aufgaben und einer Anleitung. */
	static ItemBlock[] blocks(int domain, int game) throws Exception {
		// The index is the level, 0 to 2; a failing assertion stops the test before any game is
		// shown.
		ItemBlock[] blocks = new ItemBlock[3];
		for (int level = 0; level < 3; level++) {
			blocks[level] = block(domain, game, level);
			// An empty result from checkConsistency is taken as "no problems"; any reported entry
			// fails here.
			assertTrue(blocks[level].checkConsistency().isEmpty());
			// The training part must hold three or more items.
			assertTrue(blocks[level].getTraining().getItemList().size() >= 3);
			assertTrue(blocks[level].getDescription().length() > 0);
		}
		return blocks;
	}

	/**
	 * Passes only when the counter field is exactly 1 and the block's first item reports itself
	 * solved, so callers use it right after one correct answer on a game that has just been shown.
	 */
	static void assertSolved(AbstractGame game) throws Exception {
		assertEquals(1, field(game, "counter"));
		assertTrue(((ItemBlock) field(game, "block")).getItem(0).isSolution());
	}

	/**
	 * In the games tested here, "BUTTON"[1] checks the current answer and "BUTTON"[0] becomes
	 * visible after wrong checks; "alternatives" holds the answer buttons in the same order as the
	 * item's alternatives.
	 */
	private static JButton[] buttons(Object game, String name) throws Exception {
		return (JButton[]) field(game, name);
	}

	/**
	 * Returns the index of the first alternative that equals the correct one, or -1 when none
	 * does; a -1 passed straight to an array index throws in the caller.
	 */
	private static int odd(ShapeComparisonItem item) {
		for (int i = 0; i < item.getAlternative().length; i++) if (item.getAlternative(i).equals(item.getCorrectAlternative())) return i;
		return -1;
	}

	@Test
	public void zauberwuerfelWrongAnswerSolutionAndRightAnswer() throws Exception {
		ItemBlock[] blocks = blocks(0, 0);
		// Level 2, the third block of domain 0, game 0.
		ShapeComparison game = show(new ShapeComparison(Program.start(), blocks[2].getTraining()));
		ShapeComparisonItem item = (ShapeComparisonItem) ((ItemBlock) field(game, "block")).getItem(0);
		int right = odd(item);
		// (right + 1) % length picks a neighbour of the correct button and wraps to 0 at the end:
		// with four alternatives and right = 3 it clicks button 0.
		click(buttons(game, "alternatives")[(right + 1) % item.getAlternative().length]);
		// Checking the wrong choice twice is what makes the solution button visible, which the
		// next assertion requires.
		click(buttons(game, "BUTTON")[1]);
		click(buttons(game, "BUTTON")[1]);
		assertTrue(buttons(game, "BUTTON")[0].isVisible());
		click(buttons(game, "BUTTON")[0]);
		// The hint counts figures from 1, so index right appears as right + 1 in the text.
		assertTrue(((JTextPane) field(game, "tipp")).getText().contains("Die " + (right + 1) + ". Figur passt nicht."));

		// A new game on level 0 shows that one correct choice solves a game that has not been
		// answered yet.
		ShapeComparison fresh = show(new ShapeComparison(Program.start(), blocks[0].getTraining()));
		ShapeComparisonItem first = (ShapeComparisonItem) ((ItemBlock) field(fresh, "block")).getItem(0);
		click(buttons(fresh, "alternatives")[odd(first)]);
		click(buttons(fresh, "BUTTON")[1]);
		assertSolved(fresh);
	}

	@Test
	public void geheimtuerAcceptsEveryDrawnMirrorFigureOfTheSlantedAxisLevel() throws Exception {
		// Uses the level-2 training block of game 1; the same block object is passed to the game,
		// so its items are the ones the game checks.
		ItemBlock block = blocks(0, 1)[2].getTraining();
		MirrorPainting game = show(new MirrorPainting(Program.start(), block));
		CoordinateLabel label = (CoordinateLabel) field(game, "coordinateLabel");
		for (int n = 0; n < block.getItemList().size(); n++) {
			MirrorPaintingItem item = (MirrorPaintingItem) block.getItem(n);
			// mirrorEdge only mirrors at the rising diagonal, so every item of this level must use
			// axis 1 for the drawn points to be right.
			assertEquals(1, item.getAxis());
			Point[] figure = item.getPoint();
			int grid = item.getGrid();
			// Mouse events are dispatched inside onEdt, together with the label size they are
			// computed from.
			onEdt(() -> {
				// Edge i runs from point i to point i + 1, and the last wraps to point 0 to close
				// the figure: four points give edges 0-1, 1-2, 2-3, 3-0.
				for (int i = 0; i < figure.length; i++) mirrorEdge(label, grid, figure[i], figure[(i + 1) % figure.length]);
			});
			// Each item is drawn and checked in turn, in list order, and must report itself solved
			// after its check.
			click(buttons(game, "BUTTON")[1]);
			assertTrue(item.isSolution());
		}

		// dieselbe Kante so oft gezeichnet, wie die Figur Kanten hat, ist noch nicht die Figur
		MirrorPainting again = show(new MirrorPainting(Program.start(), blocks(0, 1)[2].getTraining()));
		CoordinateLabel drawn = (CoordinateLabel) field(again, "coordinateLabel");
		MirrorPaintingItem first = (MirrorPaintingItem) ((ItemBlock) field(again, "block")).getItem(0);
		onEdt(() -> {
			// Repeats edge 0-1 once per point, so the count of clicked edges matches the figure
			// while only one distinct edge is drawn.
			for (int i = 0; i < first.getPoint().length; i++) mirrorEdge(drawn, first.getGrid(), first.getPoint()[0], first.getPoint()[1]);
		});
		click(buttons(again, "BUTTON")[1]);
		// The hint must match this text exactly.
		assertEquals("Die Spiegelfigur stimmt noch nicht ganz.", ((JTextPane) field(again, "tipp")).getText());
	}

	/** Klickt Anfang und Ende einer Kante, gespiegelt an der steigenden Diagonale: (grid - y, grid - x). */
	private static void mirrorEdge(CoordinateLabel label, int grid, Point from, Point to) {
		// Each end point becomes one MOUSE_RELEASED event at its mirrored pixel, so each edge
		// costs two events.
		for (Point p : new Point[] {from, to}) {
			// Maps grid units to pixels: grid 10, width 200 and p.y = 3 give x = round(7 * 200 /
			// 10f) = 140; the product is an int before the float division.
			int x = Math.round((grid - p.y) * label.getWidth() / (float) grid);
			int y = Math.round((grid - p.x) * label.getHeight() / (float) grid);
			// Left button, one click, no modifiers, at the computed pixel of the label.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		}
	}

	@Test
	public void zauberfigurenAcceptsTheOddFigure() throws Exception {
		// Shows the game on the training that SpecialShapeComparisonComputer computes from the
		// level-1 block of game 2.
		FormComparison game = show(new FormComparison(Program.start(), SpecialShapeComparisonComputer.getTraining(blocks(0, 2)[1])));
		ShapeComparisonItem item = (ShapeComparisonItem) ((ItemBlock) field(game, "block")).getItem(0);
		click(buttons(game, "alternatives")[odd(item)]);
		click(buttons(game, "BUTTON")[1]);
		assertSolved(game);

		// eine feste Auswahl unter der Zahl der Aufgaben beginnt mit der ersten Aufgabe
		ItemBlock block = block(0, 2, 1);
		block.setRandomize(false);
		block.setNumber(2);
		assertEquals(block.getItem(0), SpecialShapeComparisonComputer.getTraining(block).getItem(0));
	}

	@Test
	public void wandertagAcceptsTheRightDistance() throws Exception {
		ScaleComparison game = show(new ScaleComparison(Program.start(), blocks(0, 3)[0].getTraining()));
		ScaleComparisonItem item = (ScaleComparisonItem) ((ItemBlock) field(game, "block")).getItem(0);
		// "alt" holds the offered values in button order; the loop stops at the first one equal to
		// getFactor2 and throws at the array's end if none matches.
		int[] alt = (int[]) field(game, "alt");
		int right = 0;
		while (alt[right] != item.getFactor2()) right++;
		click(buttons(game, "alternatives")[right]);
		click(buttons(game, "BUTTON")[1]);
		assertSolved(game);
	}
}
