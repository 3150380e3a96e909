package de.valmevel.tools.downloadmanager;

/**
 * Wird aufgerufen, wenn ein Download des DownloadManagers vollständig ist.
 */
public interface DownloadInterface
{
	/**
	 * @param filename der Pfad der geladenen Datei
	 */
	void startDownload(String filename);
}
