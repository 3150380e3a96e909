/*
 * One shared font table whose sizes are fixed when the class loads.
 */
package de.valmevel.demat.data.constants;

import de.valmevel.demat.utils.SizeManager;

import java.awt.Font;

public class Fonts {
	/**
	 * Index order is ascending size, 12 to 72 before scaling, plain up to index 2 and bold from 3;
	 * the 19.5 and 23.5 entries go through getSize's float form and the int cast drops any
	 * fraction.
	 */
	public static final Font[] FONT = { new Font(Font.DIALOG, Font.PLAIN, SizeManager.getSize(12)),
										new Font(Font.DIALOG, Font.PLAIN, SizeManager.getSize(16)),
										new Font(Font.DIALOG, Font.PLAIN, (int) SizeManager.getSize(19.5f)),
										new Font(Font.DIALOG, Font.BOLD, (int) SizeManager.getSize(23.5f)),
										new Font(Font.DIALOG, Font.BOLD, SizeManager.getSize(28)),
										new Font(Font.DIALOG, Font.BOLD, SizeManager.getSize(38)),
										new Font(Font.DIALOG, Font.BOLD, SizeManager.getSize(48)),
										new Font(Font.DIALOG, Font.BOLD, SizeManager.getSize(72)) };

}
