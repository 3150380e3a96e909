/*
 * Declares the operations panels can call on the application controller: switching and replacing
 * panels, starting, selecting and repeating games by domain, game and level, reporting a Result,
 * loading, saving, importing and exporting, settings and paths, and reading the current user.
 */
package de.valmevel.demat.interfaces;

import com.thoughtworks.xstream.XStream;

import de.valmevel.demat.data.Result;

import java.awt.Color;

import javax.swing.JPanel;

public interface Callback {
  void personPanel();

  void newPerson();

  void protocol();

  void exportGames();

  void importGames();

  void gameOverview();

  void loadGame(String filename);

  void saveGame(boolean standard);

  void retriveTestData();

  void startGame(int domain, int game, int level);

  void treasureChamber();

  void end();

  void startPanel();

  void learnerProfile();

  void extraGame(int which);

  void about();

  void update();

  void statistics();

  void nextGame();

  void sameGame();

  void harderGame();

  void selectGame(int domain, int start);

  void finished(Result result);

  void changePanel(JPanel panel);

  void changePanel(JPanel panel, Color color);

  void importItemSet();

  void configurePath();

  void storeSettings();

  /**
   * GameOverviewGenerator hands each XStream it builds to this method before deserialising, so the
   * aliases set here decide how stored profile and item files are read.
   */
  void setXStreamAliases(XStream xStream);

  void setTreasurePanel(int level, boolean pushInstruction, boolean nextLevel);

  boolean displayManual();

  boolean checkLoadedGame();

  String getUser();
}
