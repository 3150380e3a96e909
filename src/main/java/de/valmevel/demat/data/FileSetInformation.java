package de.valmevel.demat.data;

/**
 * Die Klasse FileSetInformation beschreibt ein Aufgabenset (ein zip-Archiv).
 */
public class FileSetInformation {

	/** Inhalt der set.txt, die erste Zeile ist der Name */
	private String descriptor;
	/** Pfad des zip-Archivs */
	private String location;
	/** das gewaehlte Set */
	private boolean active = false;

	/**
	 * @param descriptor Inhalt der set.txt des Sets
	 * @param location Pfad des zip-Archivs
	 */
	public FileSetInformation(String descriptor, String location) {
		this.descriptor = descriptor;
		this.location = location;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public String getLocation() {
		return location;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
