package de.valmevel.demat.data;

/**
 * Diese Klasse haelt die Erklaerungen fuer die Spiele bereit. 
 */
public class ProfileSetDescription {

	/** Zweidimensionales Array, das Spielinformationen bereithaelt. */
	private String[][] gameDescription;
	/** Eindimensionales Array, das Domaeninformationen bereithaelt. */
	private String[] domainDescription;
	//gibt nur text fuer entsprechende levelbackground an
	/** Dreidimensionales Array, das Levelinformationen bereithaelt. */
	private String[][][] levelDescription;
	
	/**
	 * Leaves all arrays null; the getters then return "" because the failure is caught.
	 */
	public ProfileSetDescription() {}
	/**
	 * Konstruktoraufruf bei Instanzierung einer Profilbeschreibung.
	 * @param domainDescription Eindimensionale Domaeneninformation.
	 * @param gameDescription Zweidimeniosnale Spieleninformation.
	 * @param levelDescription Dreidimensionale Levelinformation.
	 */
	public ProfileSetDescription(String[] domainDescription, String[][] gameDescription, String[][][] levelDescription) {
		this.domainDescription = domainDescription;
		this.gameDescription = gameDescription;
		this.levelDescription = levelDescription;
	}
	/**
	 * Ueber diese Methode werden die dreidimensionalen Levelbeschreibungen zurueckgegeben.
	 * @param domain Domaeneinformation.
	 * @param game Spieleninformation.
	 * @param level Levelinformation.
	 * @return String-Information der zugehoerigen Beschreibung.
	 */
	public String getLevelDescription(int domain, int game, int level) {
		try {
			// A null array or any out-of-range index gives "" instead of an exception. A null
			// element is still returned as null.
			return levelDescription[domain][game][level];
		} catch (Exception e) {
			return "";
		}
		
	}
	/**
	 * Ueber diese Methode werden die zweidimensionalen 
	 * Spielbeschreibungen zurueckgegeben.
	 * @param domain Domaeneinformation.
	 * @param game Spieleninformation.
	 * @return String-Information der zugehörigen Beschreibung.
	 */
	public String getGameDescription(int domain, int game) {
		try {
			// Same rule as getLevelDescription: any failure gives "".
			return gameDescription[domain][game];
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Ueber diese Methode werden die eindimensionalen 
	 * Domaenenbeschreibungen zurueckgegeben.
	 * @param domain Domaeneinformation.
	 * @return String-Information der zugehörigen Beschreibung.
	 */
	public String getDomainDescription(int domain) {
		try {
			// Same rule as getLevelDescription: any failure gives "".
			return domainDescription[domain];
		} catch (Exception e) {
			return "";
		}
	}
}
