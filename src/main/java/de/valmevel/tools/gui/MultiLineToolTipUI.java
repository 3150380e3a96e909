/*
 * Renders tooltips as wrapped lines. initialize registers the class with UIManager so tooltips use
 * one shared instance, and getLines splits the text at "\n" and then at spaces by pixel width.
 * getPreferredSize and paint both use those lines, so size and drawing match; the width limit is
 * static and shared by all tooltips.
 */
package de.valmevel.tools.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Eine Tooltip-Darstellung, die lange Texte und "\n" umbricht.
 */
public class MultiLineToolTipUI extends BasicToolTipUI {

	/**
	 * createUI returns this one instance for every tooltip.
	 */
	private static final MultiLineToolTipUI SHARED = new MultiLineToolTipUI();

	private static int maximumWidth = 300;

	private static final int INSET = 3;

	/**
	 * Setzt die größte Breite eines Tooltips in Pixeln.
	 */
	public static void setMaximumWidth(int width) {
		maximumWidth = width;
	}

	/**
	 * Meldet die Darstellung beim UIManager an.
	 */
	public static void initialize() {
		// The first key names the UI class and the second maps that name to the class, so
		// UIManager can find createUI.
		UIManager.put("ToolTipUI", MultiLineToolTipUI.class.getName());
		UIManager.put(MultiLineToolTipUI.class.getName(), MultiLineToolTipUI.class);
	}

	public static ComponentUI createUI(JComponent c) {
		return SHARED;
	}

	/**
	 * Bricht den Text des Tooltips in Zeilen, die höchstens so breit sind wie erlaubt.
	 */
	private ArrayList<String> getLines(JComponent c, FontMetrics fm) {
		ArrayList<String> lines = new ArrayList<String>();
		String text = ((JToolTip) c).getTipText();
		if (text == null) return lines;
		for (String paragraph : text.split("\n")) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				// A word moves to a new line only if the current line already holds text, so a
				// single word wider than maximumWidth stays unbroken on its own line.
				if (line.length() > 0 && fm.stringWidth(candidate) > maximumWidth) {
					lines.add(line);
					line = word;
				} else {
					line = candidate;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int width = 0;
		ArrayList<String> lines = getLines(c, fm);
		for (String line : lines) {
			width = Math.max(width, fm.stringWidth(line));
		}
		return new Dimension(width + 2 * INSET, lines.size() * fm.getHeight() + 2 * INSET);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		FontMetrics fm = g.getFontMetrics(c.getFont());
		g.setColor(c.getForeground());
		g.setFont(c.getFont());
		int y = INSET + fm.getAscent();
		for (String line : getLines(c, fm)) {
			g.drawString(line, INSET, y);
			y += fm.getHeight();
		}
	}
}
