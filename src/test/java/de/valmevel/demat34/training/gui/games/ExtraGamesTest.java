/*
 * Tests the labyrinth, the number pictures and the treasure chambers on the shared program with a
 * named person holding a clone of the first stored profile. The labyrinth and picture tests start
 * their game with training.extraGame inside Program.answering, which confirms the intro message
 * and waits for its expected text. walkToExit finds a shortest path by breadth-first search over
 * the maze's private wall array and replays it with the arrow buttons, for both the extra
 * labyrinth and the treasure maze.
 */
package de.valmevel.demat34.training.gui.games;

import static de.valmevel.demat34.training.Program.click;
import static de.valmevel.demat34.training.Program.field;
import static de.valmevel.demat34.training.Program.find;
import static de.valmevel.demat34.training.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.Test;

import de.valmevel.demat.data.PersonEntry;
import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Instruction;
import de.valmevel.demat.gui.component.treasure.TreasureMaze;
import de.valmevel.demat.gui.games.Maze;
import de.valmevel.demat.gui.games.MazePanel;
import de.valmevel.demat.gui.swing.ConnectNumbersLabel;
import de.valmevel.demat34.training.Demat34Training;
import de.valmevel.demat34.training.Program;
import de.valmevel.demat34.training.data.Ressources;
import de.valmevel.demat34.training.gui.TreasurePanel;
import de.valmevel.tools.media.ScreenImage;

/**
 * Labyrinth, Zahlenbilder und Schatzkammern.
 */
public class ExtraGamesTest {

	private Demat34Training training;

	@Before
	public void player() throws Exception {
		training = Program.start();
		PersonEntry person = new PersonEntry(Ressources.GAME, Ressources.CATEGORY);
		person.setName("Test");
		person.setProfile(Program.profiles().getProfile(0).clone());
		person.planTraining();
		DematConstants.setPerson(person);
	}

	/** Läuft mit den Pfeilknöpfen auf dem kürzesten Weg vom Start zum Ausgang des Labyrinths. */
	private static void walkToExit(Maze maze, JButton[] nav) throws Exception {
		boolean[][][] wall = (boolean[][][]) field(maze, "wall");
		int size = maze.getsize();
		// Cells are numbered row times size plus column, so in a maze of size 8 the cell in row 2,
		// column 3 is 19.
		int start = (int) field(maze, "row") * size + (int) field(maze, "column");
		// The exit lies in the last row, at exitColumn.
		int exit = (size - 1) * size + (int) field(maze, "exitColumn");
		// step[d] is the row and column change for wall side d, in the order top, right, bottom,
		// left.
		int[][] step = {{-1, 0}, {0, 1}, {1, 0}, {0, -1}};
		Map<Integer, Integer> from = new HashMap<Integer, Integer>();
		Map<Integer, Integer> side = new HashMap<Integer, Integer>();
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		queue.add(start);
		from.put(start, -1);
		while (!queue.isEmpty()) {
			int cell = queue.poll();
			for (int d = 0; d < 4; d++) {
				// next is not bounds-checked, so the search relies on the border cells having
				// their outer walls set.
				if (wall[cell / size][cell % size][d]) continue;
				int next = (cell / size + step[d][0]) * size + cell % size + step[d][1];
				// from marks visited cells, so each cell is queued once and the first way found to
				// a cell is a shortest one.
				if (from.containsKey(next)) continue;
				from.put(next, cell);
				side.put(next, d);
				queue.add(next);
			}
		}
		java.util.LinkedList<Integer> moves = new java.util.LinkedList<Integer>();
		// Following from back from the exit rebuilds the path, and addFirst puts the moves in
		// walking order; the exit must be reachable, or from.get yields null at the unboxing.
		for (int cell = exit; cell != start; cell = from.get(cell)) moves.addFirst(side.get(cell));
		// NAV: 0 hoch, 1 links, 2 runter, 3 rechts; Wandseiten: 0 oben, 1 rechts, 2 unten, 3 links
		int[] button = {0, 3, 2, 1};
		// The table maps a wall side to its arrow button, for example side 1, right, to button 3;
		// each move runs in its own onEdt call.
		for (int d : moves) onEdt(() -> nav[button[d]].doClick());
	}

	@Test
	public void labyrinthPaysCoinsAtTheExitAndWallsStopTheFigure() throws Exception {
		// The third argument makes answering wait for the intro message that names the labyrinth.
		List<String> said = Program.answering(JOptionPane.OK_OPTION, () -> training.extraGame(0), "Zusatzspiel \"Labyrinth\"");
		assertEquals(1, said.size());
		MazePanel panel = null;
		// The MazePanel is reached as a change listener of the window's slider.
		for (ChangeListener listener : find(JSlider.class, s -> true).getChangeListeners()) {
			if (listener instanceof MazePanel) panel = (MazePanel) listener;
		}
		Maze maze = (Maze) field(panel, "maze");
		JButton[] nav = (JButton[]) field(panel, "NAV");
		int score = DematConstants.getPerson().getScore();
		// After one press of button 0 the figure must still be in row 0.
		onEdt(() -> nav[0].doClick());
		assertEquals(0, field(maze, "row"));
		walkToExit(maze, nav);
		// The reward grows with maze size: for size 10 the score rises by (10 - 6) / 4 + 1 = 2.
		assertEquals(score + (maze.getsize() - 6) / 4 + 1, DematConstants.getPerson().getScore());
		// After the fifth navigation button the figure is back in row 0.
		onEdt(() -> nav[4].doClick());
		assertEquals(0, field(maze, "row"));
	}

	@Test
	public void zahlenbildClickedInOrderIsSolvedAndSavesItsPicture() throws Exception {
		List<String> said = Program.answering(JOptionPane.OK_OPTION, () -> training.extraGame(1), "Verbinde die Punkte der Reihe nach");
		assertEquals(1, said.size());
		ConnectNumbersLabel label = find(ConnectNumbersLabel.class, l -> true);
		JTextPane title = find(JTextPane.class, l -> l.getText().startsWith("Zahlenbild"));
		String first = title.getText();
		Point[] points = (Point[]) field(label, "points");
		// eine geschlossene Figur endet wieder am ersten Punkt, eine offene am letzten
		int clicks = (Boolean) field(label, "open") ? points.length : points.length + 1;
		// transformToPixel is private, so it is called by reflection to get each point's pixel
		// position.
		Method toPixel = ConnectNumbersLabel.class.getDeclaredMethod("transformToPixel", Point.class);
		toPixel.setAccessible(true);
		onEdt(() -> {
			try {
				for (int i = 0; i < clicks; i++) {
					Point p = (Point) toPixel.invoke(label, points[i % points.length]);
					label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(label.isSolution());

		File picture = File.createTempFile("zahlenbild", ".png");
		ScreenImage.createImage(label, picture.getPath(), training.getUser());
		BufferedImage image = ImageIO.read(picture);
		// The saved picture must be taller than the label alone.
		assertTrue(image.getHeight() > label.getHeight());

		// The Weiter button must load another picture, so the title changes but keeps its prefix.
		click(find(JButton.class, b -> "Weiter".equals(b.getText())));
		assertTrue(title.getText().startsWith("Zahlenbild"));
		assertTrue(!title.getText().equals(first));
	}

	@Test
	public void completedLevelOpensItsTreasureMazeWhichRaisesTheLevel() throws Exception {
		PersonEntry person = DematConstants.getPerson();
		boolean completed = false;
		for (int d = 0; d < Ressources.GAME.length; d++) {
			for (int g = 0; g < Ressources.GAME[d].length; g++) {
				// One result is added for level 0 of every game in every domain; completed keeps
				// only the last call's return value, which must report the level finished.
				completed = person.addResult(new Result(d, g, 0, 1.0f, 5, 1000L));
			}
		}
		assertTrue(completed);
		TreasurePanel chamber = new TreasurePanel(training, 0, true);
		assertTrue(((JButton) field(chamber, "doorButton")).isEnabled());

		TreasureMaze treasureMaze = new TreasureMaze(training, 0);
		JPanel panel = treasureMaze.getPanel();
		onEdt(() -> training.changePanel(panel));
		assertEquals(0, person.getMainLevel());
		// Walking the treasure maze to its exit must raise the main level from 0 to 1 and show
		// exactly one message, awaited by its expected text.
		List<String> next = Program.answering(JOptionPane.OK_OPTION, () -> {
			try {
				walkToExit((Maze) field(treasureMaze, "maze"), (JButton[]) field(treasureMaze, "NAV"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, Instruction.NEXT_LEVEL[0]);
		assertEquals(1, person.getMainLevel());
		assertEquals(1, next.size());
	}
}
