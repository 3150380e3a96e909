package de.valmevel.demat.data;

import java.util.ArrayList;

/**
 * Die Klasse LearnerProfileRepository dient als Container fuer verschiedene Lernplaene.
 */

public class LearnerProfileRepository {

	/**
	 * Liste aller Lernplaene
	 */
	private ArrayList<LearnerProfile> profileList = new ArrayList<LearnerProfile>(6);
	private String name;//Identifikation
	
	/**
	 * Konstruktor setzt die Identifikation.
	 * @param name Identifikation des Profiles
	 */
	public LearnerProfileRepository(String name) {
		this.name = name;
	}
	/**
	 * Ueber Methode getProfileList() wird die Liste der Lernplaene zurueckgegeben.
	 * @return profileList enthalt die Lernplaene.
	 */
	public ArrayList<LearnerProfile> getProfileList() {
		// The live list, so changes made through it alter this repository.
		return profileList;
	}
	/**
	 * Methode setzt die gesamte Liste der Lernplaene.
	 * @param profileList profileList enthalt alle Lernplaene.
	 */
	public void setProfileList(ArrayList<LearnerProfile> profileList) {
		this.profileList = profileList;
	}
	/**
	 * Methode zum Hinzufügen eines Lernplans in die Lernplan-Liste.
	 * @param profile Lernplan profile.
	 */
	public void addProfile(LearnerProfile profile) {
		profileList.add(profile);
	}
	/**
	 * Methode zum Loeschen eines Lernplanes und Entfernen aus der Liste.
	 * @param index Lernplan index.
	 */
	public void removeProfile(int index) {
		// An out-of-range index is only printed.
		try {
			profileList.remove(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Methode zum Abrufen eines Lernplans
	 * @param index Lernplan index 
	 */
	public LearnerProfile getProfile(int index) {
		
		if (index >= 0 && index < profileList.size()) {
			return profileList.get(index);
		}
		
		return null;
	}

	/**
	 * Methode zum Verschieben eines Lernplans in der Liste um eine Stelle nach oben/ unten. 
	 * @param index Index des Lernplans
	 * @param direction true = nach unten, false = nach oben
	 */
	public void moveProfile(int index, boolean direction) {
		
		// direction true moves towards the higher index. These two checks stop moves past either
		// end, and the next two reject invalid indices, e.g. on an empty list.
		if ( (index == 0) && direction == false) return;/** Wenn Element oben, soll es nicht nach oben bewegt werden */		
		if ( (index == profileList.size()-1) && direction == true) return;/** Wenn Element unten, soll es nicht nach unten bewegt werden */
		if ( index < 0 ) return;
		if ( index >= profileList.size() ) return;
		
		LearnerProfile profile = profileList.get(index);
		// Removing first and inserting at index±1 swaps the element with its neighbour: size 3,
		// moveProfile(1, true) puts it at 2.
		profileList.remove(index);
		
		if (direction == true) {
			profileList.add(index+1, profile);
		} else {
			profileList.add(index-1, profile);
		}
	}
	
	/**
	 * Ueber diese Methode wird der Name des Lernplans abgefragt.
	 * @return name: Name des Lernplans.
	 */
	public String getName() {
		return name;
	}
	/**
	 * Mit dieser Methode wird der Name des Lernplanes gesetzt.
	 * @param name 
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Ueberprueft, ob die Lernplan-Datenbank konsistent ist.
	 * @return boolean true=konsistent
	 */
	public boolean isConsistent(String consistencyInfo) {
		// name must not be null; true only on an exact match.
		return name.equals(consistencyInfo);
	}
	/**
	 * Ueber Methode getNames() werden alle Profileintraege (d.h. Titel)
	 * generiert.
	 * @return ArrayList mit Titeln der n enthaltenen Profileintraege.
	 */
	public ArrayList<String> getNames() {
		ArrayList<String> names = new ArrayList<String>(profileList.size());
		
		for (int i = 0; i < profileList.size(); i++) {
			// Titles keep list order, so a position here matches getProfile(position).
			names.add(profileList.get(i).getTitle());
		}
		return names;
	}
}
