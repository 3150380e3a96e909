/*
 * Declares a single no-argument callback, checkResponse, for implementers to supply.
 */
package de.valmevel.demat.interfaces;

public interface GameInterface {
  public void checkResponse();
}
