/*
 * Explores a generated maze breadth-first through its public moves, reading the private row and
 * column by reflection, and checks that every cell is reached and that a move returns true exactly
 * when it enters the exit.
 */
package de.valmevel.demat.gui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Ein erzeugtes Labyrinth: der Ausgang ist vom Start aus erreichbar, und nur dort meldet ein Schritt true.
 */
public class MazeTest {

	private static int get(Maze maze, String name) throws Exception {
		Field f = Maze.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(maze);
	}

	/**
	 * Direction codes are 0 up, 1 right, 2 down, and any other value left.
	 */
	private static boolean step(Maze maze, int direction) {
		switch (direction) {
			case 0: return maze.up();
			case 1: return maze.right();
			case 2: return maze.down();
			default: return maze.left();
		}
	}

	@Test
	public void exitIsReachableAndOnlyTheExitReportsTrue() throws Exception {
		Maze maze = new Maze(300, 300, "Test");
		maze.setSize(8);
		int size = maze.getsize();
		// Breitensuche über die Züge des Labyrinths, jede Zelle wird vom Start aus erreicht
		Map<Integer, int[]> path = new HashMap<Integer, int[]>();
		ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
		maze.start();
		// Cells are numbered row * size + column; with size 8, row 2 and column 3 give cell 19.
		int start = get(maze, "row") * size + get(maze, "column");
		path.put(start, new int[0]);
		queue.add(new int[0]);
		int exit = -1;
		while (!queue.isEmpty()) {
			int[] moves = queue.poll();
			for (int d = 0; d < 4; d++) {
				// Each try restarts and replays the stored move list, so d is always tried from
				// the cell that list leads to.
				maze.start();
				for (int m : moves) step(maze, m);
				int before = get(maze, "row") * size + get(maze, "column");
				boolean reached = step(maze, d);
				int cell = get(maze, "row") * size + get(maze, "column");
				// Until an exit is found both sides are false; afterwards a step must return true
				// exactly when it moves onto the exit cell.
				assertEquals(cell != before && cell == exit, reached && exit >= 0);
				if (reached && exit < 0) {
					exit = cell;
					assertEquals(size - 1, get(maze, "row"));
				}
				// An unchanged cell means the step was blocked; a cell already in path keeps its
				// earlier, shorter move list.
				if (cell == before || path.containsKey(cell)) continue;
				int[] next = java.util.Arrays.copyOf(moves, moves.length + 1);
				next[moves.length] = d;
				path.put(cell, next);
				queue.add(next);
			}
		}
		assertTrue(exit >= 0);
		// One path entry per cell, size * size in all, means the start reaches every cell.
		assertEquals(size * size, path.size());
	}
}
