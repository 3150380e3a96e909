/*
 * Shows a small frame with the URL and a progress bar while a background thread downloads the
 * file. Progress, disposal and the callback are all posted to the Swing event thread. On success
 * the absolute path goes to the DownloadInterface; any exception instead closes the frame and
 * shows an error dialog. The constructor does not make the frame visible.
 */
package de.valmevel.tools.downloadmanager;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Ein kleines Fenster, das eine Datei mit Fortschrittsanzeige lädt und sie
 * danach an das DownloadInterface weitergibt.
 */
public class DownloadManager extends JFrame
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Holds percent values from 0 to 100.
	 */
	private final JProgressBar	progress			= new JProgressBar(0, 100);

	/**
	 * @param url die Adresse der Datei
	 * @param di wird nach dem vollständigen Download aufgerufen
	 * @param targetDir das Zielverzeichnis, "" für eine temporäre Datei
	 */
	public DownloadManager(final String url, final DownloadInterface di, final String targetDir)
	{
		super("Download");
		progress.setStringPainted(true);
		JLabel label = new JLabel("Lade " + url);
		label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(progress, BorderLayout.CENTER);
		setSize(420, 100);
		setLocationRelativeTo(null);
		// The thread starts inside the constructor, so the download begins whether or not the
		// frame is shown yet.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					final File target = download(url, targetDir);
					// Disposes the window before the callback runs, on the event thread.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							dispose();
							di.startDownload(target.getAbsolutePath());
						}
					});
				}
				catch (Exception e)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							dispose();
							JOptionPane.showMessageDialog(null, "Der Download ist fehlgeschlagen.", "Fehler", JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		}).start();
	}

	private File download(String url, String targetDir) throws Exception
	{
		// The file name is the text after the last '/', so ".../sets/a.zip" gives "a.zip".
		String name = url.substring(url.lastIndexOf('/') + 1);
		File target = targetDir.length() == 0 ? File.createTempFile("download", "_" + name) : new File(targetDir, name);
		URLConnection conn = new URL(url).openConnection();
		// The length is -1 when the server does not send it; the bar then stays at 0.
		final int length = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(target);
		try
		{
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
				done += n;
				if (length > 0)
				{
					// The long arithmetic keeps done*100 from overflowing. For example, 5000 of
					// 20000 bytes gives 25.
					final int percent = (int) (done * 100 / length);
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							progress.setValue(percent);
						}
					});
				}
			}
		}
		finally
		{
			// Both streams are closed even when a read or write fails; the exception still reaches
			// the caller.
			out.close();
			in.close();
		}
		return target;
	}
}
