package de.valmevel.demat34.test.data;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Diese Klasse enthält eine Liste von Klassendaten. 
 */

public class Repository {
	

	// die Identifikation der Datenbankdatei
	private String id = "Datenbankdatei des "+Properties.TITLE;

	/**
	 * List order defines the indices used by every index-based method.
	 */
	private final ArrayList<Form> list = new ArrayList<Form>(10);

	/**
	 * Fügt eine neue Person der Studie hinzu
	 * 
	 * @param person   die neue Person
	 */
	public void addPerson(Form person) {

		list.add(person);
	}
	
	public void join(Repository repository) {
		
		for(int i = 0; i < repository.size(); i++) {
			
			// Appends the same Form objects, so both repositories share them afterwards.
			list.add(repository.getPerson(i));
		}
	}

	/**
	 * Fügt eine neue Person der Studie hinzu an einem festen Index.
	 * 
	 * @param person   die neue Person
	 * @param index    der Index
	 */
	public void addPerson(Form person, int index) 
	{

		list.add(index, person);
	}

	/**
	 * Entfernt einen Probanden aus der Studie
	 * 
	 * @param person der Proband
	 */
	public void removePerson(Form person) {
		
		// Form does not override equals, so this removes by identity, and only the first match.
		list.remove(person);
	}

	/**
	 * Entfernt einen Probanden aus der Studie
	 * 
	 * @param index
	 *            der Index
	 */
	public void removePerson(int index) {
		
		// An int argument selects the index overload of remove, not the object overload.
		list.remove(index);
	}

	/**
	 * Entfernt mehrere Probanden aus der Studie.
	 * 
	 * @param index der Index-Vektor mit den Positionen der zu entfernenden Objekte. 
	 */
	public void removePersons(int[] index) {
		
		// Removes from the end so earlier positions stay valid. This needs index sorted ascending
		// without duplicates: for {1, 3}, position 3 goes first, then 1.
		for (int i = index.length - 1; i >= 0; i--) {
			
			list.remove(index[i]);
		}
	}

	/**
	 * Liefert alle Personen zurueck
	 */
	public Form[] getAll() {
		
		Form[] person = new Form[list.size()];
		
		for(int i = 0; i < list.size(); i++) {
			person[i] = list.get(i);
		}
		
		return person;
	}
	
	/**
	 * Liefert einen Probanden aus der Studie zurück.
	 * 
	 * @param index der Index
	 * @return das Objekt
	 */
	public Form getPerson(int index) {
		
		return list.get(index);
	}

	/**
	 * Liefert den Index eines Probanden aus der Studie zurück.
	 * 
	 * @param person das Objekt
	 * @return der Index. <br>
	 *         -1, wenn das Objekt nicht gefunden wurde.
	 */
	public int getIndex(Form person) {
			
		for (int i = 0; i < list.size(); i++) {

			// Compares by identity, not equals.
			if (person == list.get(i)) {

				return i;
			}
		}
		return -1;
	}

	/**
	 * Entfernt die Elemente an den angegebenen Positionen aus der Liste
	 * und liefert sie in einem neuen Repository zurück.
	 * Die Reihenfolge wird dabei beibehalten.
	 * 
	 * @param index der Index-Vektor mit den Positionen der zu entfernenden Objekte.
	 */
	public Repository exportPersons(int[] index) {
		
		// Neues Repository
		Repository person = new Repository();

		// All elements are read before any removal, so the indices refer to positions before the
		// export. The backward removal below needs them ascending.
		for (int i = 0; i < index.length; i++) {

			person.addPerson(list.get(index[i]));
		}
		
		// rückwärts entfernen, damit sich die übrigen Positionen nicht verschieben
		for(int i = index.length - 1; i >= 0; i--) {
			
			list.remove(index[i]);
		}
		
		return person;
	}
	
	/**
	 * Fügt alle Elemente des übergebenen Repositorys der Liste hinzu.
	 * 
	 * @param person das Repository mit den hinzuzufügenden Objekten.
	 */
	public void importPersons(Repository person) {
		
		// Copies to an array first, so importing a repository into itself appends each element
		// exactly once.
		Form[] p = person.getAll();
		
		for(int i = 0; i < p.length; i++) {
			
			this.list.add(p[i]);
		}
	}

	/**
	 * Gibt die Anzahl Personen wieder, die dieser Studie angehören
	 */
	public int size() {
		
		return list.size();
	}
	
	/**
	 * Gibt die Namen der Personen wieder
	 */
	public String[] getNames() {
		
		String[] names = new String[list.size()];
		
		for (int i = 0; i < names.length; i++) {
			
			names[i] = list.get(i).getName();
			
			// The school year is appended only when it is non-empty. For example, name "3a" with
			// year "" gives "3a".
			if(list.get(i).getSchoolYear().length()>0)
				names[i] += " - "+list.get(i).getSchoolYear();
		}
		
		return names;
	}
	
	/**
	 * Sortiert die Liste auf- oder absteigend.
	 */
	public void sort(boolean ascending) 
	{	
		if (ascending) {
			
			// Collections.sort is stable, so elements that compare equal keep their current order.
			Collections.sort(list, new AscendingComparator());
		}
		else {
			
			Collections.sort(list, new DescendingComparator());
		}
	}
}
