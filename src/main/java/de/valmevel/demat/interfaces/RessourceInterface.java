/*
 * Declares read access to title, version, directories, file ending, manual, map names, game tables
 * and abort images, plus setters for the user and score directories.
 */
package de.valmevel.demat.interfaces;

import javax.swing.ImageIcon;

public interface RessourceInterface {

  public String getUserDir();

  public void setUserDir(String newUserDir);

  public String getTitle();

  public String getVersion();

  public String getUserScoreDir();

  public void setUserScoreDir(String newUserScoreDir);

  /**
   * GameOverviewGenerator indexes this as [domain][game][level], takes index 0 as each game's name
   * cell, and expects as many domains as getGameTeacher has rows.
   */
  public String[][][] getGame();

  public String[] getExtraGame();

  public String[][] getGameTeacher();

  public int getNumberOfGames();

  public String[] getCategory();

  public String[][] getGameSymbol();

  public ImageIcon getAbortImage(int domain, int game, int width, int height);

  public String getMap(int level, int pieces);

  public String getPersonPanelTitle();

  public String getFileEnding();

  public String getManual();

}
