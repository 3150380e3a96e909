/*
 * Declares mapPieceWon, taking an int sex, and a running-state query.
 */
package de.valmevel.demat.interfaces;

public interface MapInterface {
  public void mapPieceWon(int sex);

  public boolean isRunning();
}
