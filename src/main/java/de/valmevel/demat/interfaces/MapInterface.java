package de.valmevel.demat.interfaces;

public interface MapInterface {
  public void mapPieceOne(int i);

  public boolean isRunning();
}
