/*
 * Opens the training game that matches an item's domain and game numbers, wiring it to the
 * caller's callback and showing its first item and instruction. Domains 0 to 2 build an
 * AbstractGame and go through one shared start-up block: switch the panel with the domain's
 * background colour, load item 0, then show the instruction after a short one-shot Swing timer.
 * Domain 3 builds a maze or a number-connecting panel and starts it inline, with no background
 * colour and no delay. A domain/game pair that matches no branch opens nothing.
 */
package de.valmevel.demat34.training.computation;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.gui.games.AbstractGame;
import de.valmevel.demat.gui.games.ConnectNumbers;
import de.valmevel.demat.gui.games.MazePanel;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat34.training.gui.games.arithmetics.Addition;
import de.valmevel.demat34.training.gui.games.arithmetics.Division;
import de.valmevel.demat34.training.gui.games.arithmetics.Multiplication;
import de.valmevel.demat34.training.gui.games.arithmetics.Scale;
import de.valmevel.demat34.training.gui.games.arithmetics.SequenceCompletion;
import de.valmevel.demat34.training.gui.games.arithmetics.SequenceRelation;
import de.valmevel.demat34.training.gui.games.arithmetics.Subtraction;
import de.valmevel.demat34.training.gui.games.geometry.FormComparison;
import de.valmevel.demat34.training.gui.games.geometry.MirrorPainting;
import de.valmevel.demat34.training.gui.games.geometry.ScaleComparison;
import de.valmevel.demat34.training.gui.games.geometry.ShapeComparison;
import de.valmevel.demat34.training.gui.games.textual.MultipleChoice;
import de.valmevel.demat34.training.gui.games.textual.SizeComparison;
import de.valmevel.demat34.training.gui.games.textual.TextualMapTask;
import de.valmevel.demat34.training.gui.games.textual.TextualTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Timer;

/**
 * Starts the games that are implemented in this project by a generic
 * function.
 *
 */
public class GameManager {
	/**
	 * Opens a new game from an item/itemblock. The appropriate game is looked
	 * up and then started. An instruction is shown for that particular game.
	 * 
	 * @param callback			The current callback  
	 * @param next				The (next) item that should be played
	 */
	public static void startGame(Callback callback, ItemBlock next) {
		// game stays null for domain 3 and for any unmatched domain/game pair, so the shared
		// start-up block at the end is skipped for them.
		AbstractGame game = null;

		
		/*
		 * Neue Aufgabe anfordern
		 */
		if (next.getDomain() == 0) {
			// In domain 0, game numbers 0 to 3 pick a geometry game; any other number leaves game
			// null and nothing is shown.
			if (next.getGame() == 0)
				game = new ShapeComparison(callback, next);
			else if (next.getGame() == 1)
				game = new MirrorPainting(callback, next);
			else if (next.getGame() == 2)
				game = new FormComparison(callback, next);
			else if (next.getGame() == 3)
				game = new ScaleComparison(callback, next);
		} else if (next.getDomain() == 1) {
			if (next.getGame() == 0)
				game = new SequenceCompletion(callback, next);
			else if (next.getGame() == 1)
				game = new Scale(callback, next);
			else if (next.getGame() == 2)
				game = new SequenceRelation(callback, next);
			else if (next.getGame() == 3)
				game = new Addition(callback, next);
			else if (next.getGame() == 4)
				game = new Subtraction(callback, next);
			else if (next.getGame() == 5)
				game = new Multiplication(callback, next);
			else if (next.getGame() == 6)
				game = new Division(callback, next);
		} else if (next.getDomain() == 2) {
			if (next.getGame() == 0)
				game = new SizeComparison(callback, next);
			else if (next.getGame() == 1)
				game = new TextualMapTask(callback, next);
			else if (next.getGame() == 2)
				game = new TextualTask(callback, next);
			else if (next.getGame() == 3)
				game = new MultipleChoice(callback, next);
		} else if (next.getDomain() == 3) {
			if (next.getGame() == 0)
			{
				// The maze's level is taken from the current person's main level and overrides the
				// item's own level before construction.
				next.setLevel(DematConstants.getPerson().getMainLevel());
				MazePanel maze = new MazePanel(callback, next);

				// This panel change passes no domain background colour, and the instruction
				// follows at once rather than through the timer used below.
				callback.changePanel(maze.getPanel());
				maze.instruction();
				game = null;
			}
			else if (next.getGame() == 1)
			{
				game = null;
				ConnectNumbers connectNumbers = new ConnectNumbers(callback, next);
				callback.changePanel(connectNumbers.getPanel());
				// Unlike the maze, this panel is initialised with item 0 before its instruction is
				// shown.
				connectNumbers.initItem(0);
				connectNumbers.instruction();
			}
		}

		if (game != null) {
			// A final copy is needed because the anonymous listener below captures it.
			final AbstractGame startedGame = game;
			// The colour array is indexed by domain, and domains 0 to 2 reach this point, so it
			// needs at least three entries.
			callback.changePanel(game.getPanel(),
					Colors.DEEP_BACKGROUND_DOMAIN[next.getDomain()]);
			// Item 0 is loaded before the instruction, so the panel already shows the first task
			// when the timer fires.
			game.initItem(0);

			// short delay before the instruction is shown
			Timer timer = new Timer(500, new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					try {
						// Exceptions from the instruction are printed rather than thrown out of
						// the timer's event-thread callback.
						startedGame.instruction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Without this the instruction would be shown again every 500 ms.
			timer.setRepeats(false);
			timer.start();
		}
	}
}
