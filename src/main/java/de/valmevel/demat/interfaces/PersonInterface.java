/*
 * Declares callbacks that receive one PersonEntry or an array of them.
 */
package de.valmevel.demat.interfaces;

import de.valmevel.demat.data.PersonEntry;

public interface PersonInterface {
  public void newPerson(PersonEntry p);

  public void newPersons(PersonEntry[] p);
}
