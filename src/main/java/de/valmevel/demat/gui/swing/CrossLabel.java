package de.valmevel.demat.gui.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A class for a label which gives you the opportunity to cross it out with a
 * diagonal line.
 */
public class CrossLabel extends JLabel {

	private static final long serialVersionUID = -1478007497425890778L;
	private BasicStroke stroke;
	boolean drawLine = false;

	/**
	 * @param string
	 *            the text of the label
	 * @param horizontalAlignment
	 *            the horizontal alignment of the text
	 * @param lineThickness
	 *            the width of the crossing line
	 */
	public CrossLabel(String string, int horizontalAlignment, int lineThickness) {
		setText(string);
		setHorizontalAlignment(horizontalAlignment);
		stroke = new BasicStroke(lineThickness, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
	}

	public void toggleDrawLine() {
		drawLine = !drawLine;
		repaint();
	}

	public void setDrawLine(boolean drawLine) {
		this.drawLine = drawLine;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (drawLine) {
			// Works on a copy so the hint and stroke do not carry over into the caller's Graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.BLUE);
			g2.setStroke(stroke);
			try {
				// Draws from bottom left to top right, 2 pixels in from the edges so the round
				// caps stay inside the label.
				g2.drawLine(2, getHeight() - 2, getWidth() - 2, 2);
			} catch (Exception e) {
			}
			;
			g2.dispose();
		}
	}
}
