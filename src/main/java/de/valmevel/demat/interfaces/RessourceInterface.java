package de.valmevel.demat.interfaces;

import javax.swing.ImageIcon;

public interface RessourceInterface {

  public String getUserDir();

  public void setUserDir(String newUserDir);

  public String getTitle();

  public String getVersion();

  public String getUserScoreDir();

  public void setUserScoreDir(String newUserScoreDir);

  public String[][][] getGame();

  public String[] getExtraGame();

  public String[][] getGameTeacher();

  public int getNumberOfGames();

  public String[] getCategory();

  public String[][] getGameSymbol();

  public ImageIcon getAbortImage(int category, int game, int level, int i);

  public String getMap(int category, int game);

  public String getPersonPanelTitle();

  public String getFileEnding();

  public String getManual();

}
