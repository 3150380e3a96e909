package de.valmevel.demat.data;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Die Klasse ItemBlock enthaelt die Aufgaben eines Spiels auf einer Stufe, wie sie
 * aus der Datei items_&lt;Bereich&gt;_&lt;Spiel&gt;_&lt;Stufe&gt;.dat des Aufgabensets gelesen werden.
 */
public class ItemBlock {

	/** Themenbereich */
	private int domain;
	/** Spiel im Themenbereich */
	private int game;
	/** Stufe */
	private int level;
	/** Avatar der Anleitung: 0 Mathis, 1 Elfe */
	private int avatar;
	/** gesprochene Anleitung */
	private String audioFile = "";
	/** geschriebene Anleitung */
	private String description = "";
	/** Anzahl der Aufgaben je Spiel, 0 fuer alle */
	private int number;
	/** Aufgaben in zufaelliger Reihenfolge */
	private boolean randomize;
	/** die Aufgaben */
	private ArrayList<AbstractGameItem> itemList = new ArrayList<AbstractGameItem>();

	public ItemBlock() {
	}

	public int getDomain() {
		return domain;
	}

	public void setDomain(int domain) {
		this.domain = domain;
	}

	public int getGame() {
		return game;
	}

	public void setGame(int game) {
		this.game = game;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getAvatar() {
		return avatar;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isRandomize() {
		return randomize;
	}

	public void setRandomize(boolean randomize) {
		this.randomize = randomize;
	}

	public ArrayList<AbstractGameItem> getItemList() {
		return itemList;
	}

	public AbstractGameItem getItem(int index) {
		return getItemList().get(index);
	}

	public void addItem(AbstractGameItem item) {
		getItemList().add(item);
	}

	/**
	 * @return die Indizes der Aufgaben, die nicht konsistent sind
	 */
	public ArrayList<Integer> checkConsistency() {
		ArrayList<Integer> inconsistent = new ArrayList<Integer>();
		for (int i = 0; i < getItemList().size(); i++) {
			if (!getItem(i).isConsistent()) inconsistent.add(i);
		}
		return inconsistent;
	}

	/**
	 * Stellt die Aufgaben zusammen, die gespielt werden: die konsistenten Aufgaben,
	 * gemischt falls gewuenscht, davon die ersten <code>number</code> (alle bei 0 oder weniger).
	 * @return ein neuer Block mit denselben Einstellungen
	 */
	public ItemBlock getTraining() {
		ItemBlock block = new ItemBlock();
		block.setAudioFile(getAudioFile());
		block.setAvatar(avatar);
		block.setDescription(getDescription());
		block.setDomain(domain);
		block.setGame(game);
		block.setLevel(level);
		block.setNumber(number);
		block.setRandomize(randomize);

		ArrayList<AbstractGameItem> items = new ArrayList<AbstractGameItem>();
		for (AbstractGameItem item : getItemList()) {
			if (item.isConsistent()) items.add(item);
		}
		if (randomize) Collections.shuffle(items);

		int nr = number;
		if (nr <= 0 || nr > items.size()) nr = items.size();
		for (int i = 0; i < nr; i++) {
			block.addItem(items.get(i));
		}
		return block;
	}
}
