/*
 * German on-screen instruction texts for the game's screens, held as constants. Plain strings
 * serve screens that have one text; arrays hold one text per level or per avatar, and their index
 * must stay in range: PUZZLE_COMPLETE has three entries, NEXT_LEVEL two, MAIN_INSTRUCTION two.
 * Sounds keeps recordings under many of the same names, in arrays indexed first by avatar.
 */
package de.valmevel.demat.data.constants;

public class Instruction {
	
	/**
	 * Explains the optional maze game: move with the green arrows or the arrow keys, the eraser
	 * returns to the start, and a slider sets the maze size; Sounds.MAZE is a single path, not one
	 * per avatar.
	 */
	public static final String MAZE = "Du befindest Dich hier im Zusatzspiel \"Labyrinth\". Findest du den Weg zum Ausgang? Um die Figur zu bewegen kannst Du entweder auf die grünen Pfeile klicken, oder auf der Tastatur mit den Pfeiltasten umherwandern. Wenn Du auf den Radiergummi klickst, dann gelangst Du wieder zum Start zurück. Über den Schieberegler kannst Du einstellen, wie groß das Labyrinth sein soll.";
	
	/**
	 * Tells the player to join the numbers in order by clicking each line's start and end point,
	 * that the points light up, to press Weiter when the figure is done, and that the eraser
	 * removes lines.
	 */
	public static final String CONNECT_NUMBERS = "Du befindest Dich hier im Zusatzspiel \"Zahlen verbinden\". Deine Aufgabe besteht darin, alle Zahlen in der richtigen Reihenfolge zu verbinden. Klicke hierfür immer den Start- und den Endpunkt einer Linie an. Die Punkte leuchten dann immer auf. Wenn die Figur fertig ist, dann klicke auf \"Weiter\". Mit dem Radiergummi kannst Du Linien wieder wegradieren.";
	
	/**
	 * Chamber overview text: progress and collected puzzle pieces decide which of the three
	 * chambers can be visited, and the puzzle piece between them reports whether the map is
	 * complete.
	 */
	public static final String TREASURE_OVERVIEW = "Hier siehst Du verschiedene Schatzkammern. Je nachdem, wie weit Du im Spiel gekommen bist, und wie viele Puzzleteile Du schon gesammelt hast, kannst Du Dir die erste, zweite oder dritte Schatzkammer ansehen. Wenn Du auf das Puzzle-Teil zwischen den Schatzkammern klickst, dann erfährst Du, ob Du schon alle Teile der Labyrinthkarte gesammelt hast, um in die nächst höhere Spielebene zu gelangen.";
	
	/**
	 * Map text: collected pieces show in colour, missing ones grey, and every piece is needed to
	 * pass the chamber door.
	 */
	public static final String MAP = "Hier siehst Du Deine Schatzkarte. Alle Kartenteile, die Du schon gesammelt hast, werden farbig dargestellt. Die fehlenden Teile sind grau. Damit Du in der Schatzkammer durch die Tür gehen kannst, musst Du alle Kartenteile gesammelt haben.";
	
	/**
	 * Coin stacks stand for solved tasks, higher meaning more; the next level is reachable only
	 * with all map pieces.
	 */
	public static final String TREASURE_CHAMBER = "Du bist in der Schatzkammer. Die Münzstapel zeigen Dir, wie gut Du die Spiele bewältigt hast. Je höher der Stapel, desto mehr  Aufgaben hast du gelöst.  Außerdem kannst du von hier auf die nächste Spielebene gelangen. Das geht aber nur, wenn Du alle Puzzleteile der Labyrinthkarte gesammelt hast.";
	
	/**
	 * Maze between chambers, walked from top to bottom; reaching the exit leads into the next
	 * chamber.
	 */
	public static final String TREASURE_MAZE = "Du bist im Labyrinth, das die Schatzkammern verbindet. Deine Aufgabe besteht darin, von oben nach unten durch das Labyrinth zu wandern und zum Ausgang zu gelangen. Um die Figur zu bewegen kannst Du entweder auf die grünen Pfeile klicken, oder auf der Tastatur mit den Pfeiltasten umherwandern. Wenn Du den Weg gefunden hast, dann kommst Du in die nächste Schatzkammer.";
	
	/**
	 * One text per level, indices 0 to 2; entries 0 and 1 are identical and entry 2 adds the
	 * farewell and the final reward, just as the first two paths per avatar in
	 * Sounds.PUZZLE_COMPLETE name one file.
	 */
	public static final String[] PUZZLE_COMPLETE = { "Super! Du hast alle Puzzleteile auf dieser Spielebene gesammelt. Wenn du durch das Labyrinth auf die nächste Spielebene gehen willst, dann klicke auf die geöffnete Tür. Wenn du gerne noch weitere Aufgaben auf dieser Ebene lösen willst, dann klicke auf den Pfeil rechts unten.",
									"Super! Du hast alle Puzzleteile auf dieser Spielebene gesammelt. Wenn du durch das Labyrinth auf die nächste Spielebene gehen willst, dann klicke auf die geöffnete Tür. Wenn du gerne noch weitere Aufgaben auf dieser Ebene lösen willst, dann klicke auf den Pfeil rechts unten.",
									"Super! Du hast alle Puzzleteile auf der dritten Spielebene gesammelt. Wenn du gerne noch weitere Aufgaben auf dieser Ebene lösen willst, dann klicke auf den Pfeil rechts unten. Du kannst aber auch durch das letzte Labyrinth gehen. Dieser Weg führt dich aus dem Elfenzahlenland nach Hause. Weil du alle Aufgaben so toll gelöst hast, bekommst du am Ende des Labyrinths aber noch eine große Belohnung. Wenn du jetzt durch das Labyrinth gehen willst, dann klicke auf die geöffnete Tür. Wir verabschieden uns hier schon von dir. Dein Besuch hat uns viel Spaß gemacht. Tschüß!"};
	
	/**
	 * Index 0 announces the second level and index 1 the third, so the index is the new level
	 * minus two; reaching level 3 reads entry 1.
	 */
	public static final String[] NEXT_LEVEL = { "Prima, du bist auf dem zweiten Level gelandet. Wenn Du auf den „zurück“-Knopf klickst, kommst du wieder zum Spiel.",
												"Prima, du bist auf dem dritten Level gelandet. Wenn Du auf den „zurück“-Knopf klickst, kommst du wieder zum Spiel."};
	
	
	/**
	 * Index 0 is spoken as Mathis and index 1 as Elfe, the order DematConstants.getAvatar uses and
	 * keeps at 0 or 1; paragraphs are split by <br> tags, so line breaks appear only where the
	 * text is rendered as HTML.
	 */
	public static final String[] MAIN_INSTRUCTION = {  
		
		"Hallo. Ich bin Mathis. Willst Du meine Freundin Elfe und mich ins Elfenzahlenland begleiten? Ich zeige Dir, was bei uns so los ist.<br>" +
		"<br>" +
		"Wir haben immer viel Spaß. Aber es gibt auch einige Aufgaben, die wir erledigen müssen. Wenn du mir dabei hilfst, kannst du viele Elfentaler  dafür bekommen.<br>" +
		"<br>" +
		"Die Taler, die du schon gesammelt hast, werden in einer Schatzkammer aufbewahrt. Willst Du wissen, wie viele Goldtaler du schon gesammelt hast, dann schau einfach in die Schatzkammer.<br>" +
		"<br>" +
		"Wenn du genügend viele Aufgaben einer bestimmten Sorte gelöst hast, bekommst Du außerdem ein Puzzleteil. Die Puzzleteile gehören zu einer Labyrinthkarte. Wenn du alle Puzzle-Teile zusammen hast, kannst du dich auf den Weg durch das Labyrinth machen. Du gelangst dann auf die nächste Spielebene. Dort warten noch mehr Schätze auf dich. Allerdings werden die Aufgaben, die du lösen sollst, dann auch ein bisschen kniffeliger. Es gibt drei Spielebenen.<br>" +
		"<br>" +
		"Wenn du alle Aufgaben bewältigt hast, wirst du von uns Elfen reich belohnt.<br>" +
		"<br>" +
		"Na, hast du Lust, mit mir zu kommen? Wenn du dieses Spiel noch nie gespielt hast, dann gib deinen Namen ein und klicke auf den Pfeil rechts daneben. Wenn du das Spiel schon einmal gespielt hast, wähle deinen Namen im Feld „Spielstände“ aus und klicke auf den Pfeil, der sich in diesem Feld befindet. Viel Spaß!", 
		
		"Hallo. Ich bin Elfe. Willst Du meinen Freund Mathis und mich ins Elfenzahlenland begleiten? Ich zeige Dir, was bei uns so los ist.<br>" +
		"<br>" +
		"Wir haben immer viel Spaß. Aber es gibt auch einige Aufgaben, die wir erledigen müssen. Wenn du mir dabei hilfst, kannst du viele Elfentaler dafür bekommen.<br>" +
		"<br>" +
		"Die Taler, die du schon gesammelt hast, werden in einer Schatzkammer aufbewahrt. Willst Du wissen, wie viele Goldtaler du schon gesammelt hast, dann schau einfach in die Schatzkammer.<br>" +
		"<br>" +
		"Wenn du genügend viele Aufgaben einer bestimmten Sorte gelöst hast, bekommst Du außerdem ein Puzzleteil.  Die Puzzleteile gehören zu einer Labyrinthkarte. Wenn du alle Puzzle-Teile zusammen hast, kannst du dich auf den Weg durch das Labyrinth machen. Du gelangst dann auf die nächste Spielebene. Dort warten noch mehr Schätze auf dich. Allerdings werden die Aufgaben, die du lösen sollst, dann auch ein bisschen kniffeliger. Es gibt drei Spielebenen.<br>" +
		"<br>" +
		"Wenn du alle Aufgaben bewältigt hast, wirst du von uns Elfen reich belohnt.<br>" +
		"<br>" +
		"Na, hast du Lust, mit mir zu kommen? Wenn du dieses Spiel noch nie gespielt hast, dann gib deinen Namen ein und klicke auf den Pfeil rechts daneben. Wenn du das Spiel schon einmal gespielt hast, wähle deinen Namen im Feld „Spielstände“ aus und klicke auf den Pfeil, der sich in diesem Feld befindet. Viel Spaß!"
	};

}
