/*
 * Deletes the per-user profile folder named RechenspieleII under the APPDATA directory, depth
 * first, and reports success or the exception message in a dialog using the system look and feel;
 * main runs this on the Swing event thread.
 */
package de.valmevel.demat34.training.utilities;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DeleteUserProfile
{

	public DeleteUserProfile()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			File directory = new File(System.getenv("APPDATA") + File.separator + "RechenspieleII");
			recursiveDelete(directory);
			JOptionPane.showMessageDialog(null, "Das Profilverzeichnis der Rechenspiele II wurde erfolgreich gel\u00f6scht.", "L\u00f6schen erfolgreich!", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Beim L\u00f6schen des Profilverzeichnisses der Rechenspiele II ist ein Fehler aufgetreten:\n" + e.getMessage(), "Fehler!", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				new DeleteUserProfile();
			}
		});
	}

	/**
	 * Deletes children before their directory, since a directory must be empty to be deleted; a
	 * missing path returns quietly, so success is also reported when there is nothing to remove.
	 */
	private static void recursiveDelete(File file)
	{
		if (!file.exists())
		{
			return;
		}
		if (file.isDirectory())
		{
			for (File f : file.listFiles())
			{
				recursiveDelete(f);
			}
			file.delete();
		}
		else
		{
			file.delete();
		}
	}

}
