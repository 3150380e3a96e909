/*
 * Checks a remote text resource for a newer program version and tells the user through dialogs.
 * The constructor does all the work once: checkUpdates reads the first line as tab-separated
 * major, medium and minor numbers, a page URL and an optional .exe file URL. It also collects the
 * later lines that do not start with ### as a message, and from the result the constructor sets
 * connection, dataIntegrity and isNewerVersion. The message methods only read those flags,
 * offering to open a page in the browser or, with a download interface and an .exe URL, to start a
 * DownloadManager.
 */
package de.valmevel.tools.downloadmanager;

import de.valmevel.tools.misc.OSValidator;

import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

public class UpdateManager
{
	/**
	 * Installed version as major, medium, minor; external holds the remote one and keeps -1 in any
	 * part not parsed.
	 */
	private final int[]	internal		= { -1, -1, -1 };
	private final int[]	external		= { -1, -1, -1 };

	private String		url				= "";
	private String		fileURL			= "";
	private boolean		connection		= false;
	private boolean		dataIntegrity	= false;
	private boolean		isNewerVersion	= false;
	private String		updateMessage	= "";

	public UpdateManager(int major, int medium, int minor, String location)
	{
		internal[0] = major;
		internal[1] = medium;
		internal[2] = minor;
		connection = checkUpdates(location);
		// Integrity needs all three remote parts parsed and a non-empty page URL.
		if (external[0] != -1 && external[1] != -1 && external[2] != -1 && url.length() != 0)
		{
			dataIntegrity = true;
		}
		else
		{
			dataIntegrity = false;
		}
		isNewerVersion = compareVersion();
	}

	/**
	 * Compares part by part, a later part counting only when all earlier ones are equal: installed
	 * 2.3.1 against remote 2.4.0 gives true at the medium part, and a remote -1 never exceeds a
	 * non-negative installed part.
	 */
	private boolean compareVersion()
	{
		if (external[0] > internal[0])
		{
			return true;
		}
		else if (external[0] == internal[0])
		{
			if (external[1] > internal[1])
			{
				return true;
			}
			else if (external[1] == internal[1])
			{
				if (external[2] > internal[2])
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean checkUpdates(String location)
	{
		URL url = null;
		URLConnection urlConn = null;
		InputStreamReader inStream = null;
		BufferedReader buff = null;
		String updateInfo = "";
		String message = "";
		try
		{
			url = new URL(location);
			urlConn = url.openConnection();
			inStream = new InputStreamReader(urlConn.getInputStream());
			buff = new BufferedReader(inStream);
			// The first line is the version record; the loop then reads the rest, skipping lines
			// that start with ### and ending each kept line with a newline.
			updateInfo = buff.readLine();
			String nextLine = "";
			while ((nextLine = buff.readLine()) != null)
			{
				if (!nextLine.startsWith("###"))
				{
					message += nextLine + "\n";
				}
			}
			// Missing fields or non-numeric parts throw from here on, leaving only the parts
			// before the failure set and the rest at -1.
			String[] data = updateInfo.split("\t");
			external[0] = Integer.parseInt(data[0]);
			external[1] = Integer.parseInt(data[1]);
			external[2] = Integer.parseInt(data[2]);
			this.url = data[3];
			// The fifth field is kept as the download file only when it ends in .exe; otherwise
			// fileURL stays empty and the download dialog is not offered.
			if (data.length > 4 && data[4].endsWith(".exe"))
			{
				fileURL = data[4];
			}
			updateMessage = message;
			return true;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			dataIntegrity = false;
			return false;
		}
		catch (RuntimeException e)
		{
			dataIntegrity = false;
		}
		finally
		{
			// The reader is closed on every path; a failure while closing is ignored.
			try
			{
				if (buff != null)
				{
					buff.close();
				}
			}
			catch (IOException e)
			{
			}
		}
		return true;
	}

	/**
	 * Opens the page URL from the update record in the default browser, returning false when the
	 * desktop API is unsupported or the URL or the launch fails.
	 */
	public boolean browseURL()
	{
		Desktop desktop = null;
		if (Desktop.isDesktopSupported())
		{
			desktop = Desktop.getDesktop();
			try
			{
				URI uri = new URI(url);
				desktop.browse(uri);
				return true;
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Same as browseURL but for a given address, used for the homepage.
	 */
	public boolean browseURL(String url)
	{
		Desktop desktop = null;
		if (Desktop.isDesktopSupported())
		{
			desktop = Desktop.getDesktop();
			try
			{
				URI uri = new URI(url);
				desktop.browse(uri);
				return true;
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean isConnection()
	{
		return connection;
	}

	public boolean isDataIntegrity()
	{
		return dataIntegrity;
	}

	public boolean isNewerVersion()
	{
		return isNewerVersion;
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * Picks one dialog from the flags in order: no connection; bad data with an offer to open
	 * HOMEPAGE; a newer version with an offer to open the update page and any message; otherwise
	 * up to date.
	 */
	public void message(Component frame, String HOMEPAGE)
	{
		if (!isConnection())
		{
			JOptionPane.showConfirmDialog(frame, "Die Update-Informationen konnten nicht abgerufen werden.\n Weiterf\u00fchrende Informationen finden Sie im Internet unter\n" + HOMEPAGE, "Keine Verbindung", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		}
		else if (!isDataIntegrity())
		{
			int r = JOptionPane.showConfirmDialog(frame, "Die Update-Informationen konnten nicht ermittelt werden.\nWeiterf\u00fchrende Informationen finden Sie im Internet unter\n" + HOMEPAGE + "\n\nSoll diese Seite nun in Ihrem Browser aufgerufen werden?", "Fehler!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if (r == JOptionPane.YES_OPTION)
			{
				boolean success = browseURL(HOMEPAGE);
				if (!success)
				{
					JOptionPane.showMessageDialog(frame, "Der Browser konnte nicht gestartet werden.\nDas Update finden Sie unter " + getUrl() + ".");
				}
			}
		}
		else if (isNewerVersion())
		{
			// The initial value is replaced by whichever confirm dialog is shown; only YES opens
			// the browser, so NO or closing the dialog does nothing.
			int r = JOptionPane.OK_CANCEL_OPTION;
			if (updateMessage.length() == 0)
			{
				r = JOptionPane.showConfirmDialog(frame, "Ein Programm-Update (Version " + external[0] + "." + external[1] + "." + external[2] + ") ist verf\u00fcgbar.\n" + "Soll die Update-Seite (" + getUrl() + ")\n" + "nun in Ihrem Browser aufgerufen werden?", "Update verf\u00fcgbar", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				r = JOptionPane.showConfirmDialog(frame, "Ein Programm-Update (Version " + external[0] + "." + external[1] + "." + external[2] + ") ist verf\u00fcgbar.\n" + "Soll die Update-Seite (" + getUrl() + ")\n" + "nun in Ihrem Browser aufgerufen werden?\n\n" + updateMessage, "Update verf\u00fcgbar", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			}
			if (r == JOptionPane.YES_OPTION)
			{
				boolean success = browseURL();
				if (!success)
				{
					JOptionPane.showMessageDialog(frame, "Der Browser konnte nicht gestartet werden.\nDas Update finden Sie unter\n" + getUrl() + ".");
				}
			}
		}
		else if (!isNewerVersion())
		{
			JOptionPane.showMessageDialog(frame, "Die installierte Programmversion ist aktuell.");
		}
	}

	/**
	 * Falls back to the browser-only dialogs when there is no .exe URL, no download interface, or
	 * the system is a Mac.
	 */
	public void message(Component frame, String HOMEPAGE, DownloadInterface di)
	{
		if (fileURL.length() == 0 || di == null || OSValidator.isMac())
		{
			message(frame, HOMEPAGE);
		}
		else
		{
			if (!isConnection())
			{
				JOptionPane.showConfirmDialog(frame, "Die Update-Informationen konnten nicht abgerufen werden.\n Weiterf\u00fchrende Informationen finden Sie im Internet unter\n" + HOMEPAGE, "Keine Verbindung", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			}
			else if (!isDataIntegrity())
			{
				int r = JOptionPane.showConfirmDialog(frame, "Die Update-Informationen konnten nicht ermittelt werden.\nWeiterf\u00fchrende Informationen finden Sie im Internet unter\n" + HOMEPAGE + "\n\nSoll diese Seite nun in Ihrem Browser aufgerufen werden?", "Fehler!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
				if (r == JOptionPane.YES_OPTION)
				{
					boolean success = browseURL(HOMEPAGE);
					if (!success)
					{
						JOptionPane.showMessageDialog(frame, "Der Browser konnte nicht gestartet werden.\nDas Update finden Sie unter " + getUrl() + ".");
					}
				}
			}
			else if (isNewerVersion())
			{
				Object[] options = { "Homepage", "Laden", "Laden & Installieren" };
				// r stays 0 when os.name does not contain win, so such systems go straight to
				// opening the update page without a dialog.
				int r = 0;
				if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0)
				{
					r = JOptionPane.showOptionDialog(frame, "Ein Programm-Update (Version " + external[0] + "." + external[1] + "." + external[2] + ") ist verf\u00fcgbar.\n" + "Was m\u00f6chten Sie tun?\n\n" + updateMessage, "Update verf\u00fcgbar", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
				}
				// Option indexes follow the options array: 0 opens the update page, 1 downloads to
				// a chosen folder, 2 downloads with an empty path; closing the dialog returns -1
				// and matches none.
				if (r == 0)
				{
					boolean success = browseURL();
					if (!success)
					{
						JOptionPane.showMessageDialog(frame, "Der Browser konnte nicht gestartet werden.\nDas Update finden Sie unter\n" + getUrl() + ".");
					}
				}
				else if (r == 1)
				{
					// Laden
					JFileChooser chooser = new JFileChooser(FileSystemView.getFileSystemView().getDefaultDirectory().toString());
					// Only a folder can be chosen; its path is handed to DownloadManager as the
					// target.
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = chooser.showSaveDialog(frame);
					if (returnVal == JFileChooser.APPROVE_OPTION)
					{
						String path = chooser.getSelectedFile().toString();
						DownloadManager manager = new DownloadManager(fileURL, di, path);
						manager.setVisible(true);
					}
				}
				else if (r == 2)
				{
					// Laden & Installieren
					DownloadManager manager = new DownloadManager(fileURL, di, "");
					manager.setVisible(true);
				}
			}
			else if (!isNewerVersion())
			{
				JOptionPane.showMessageDialog(frame, "Die installierte Programmversion ist aktuell.");
			}
		}
	}
}
