/*
 * Draws a dark blue ring over the normal button painting whenever the active flag is set. toggle()
 * flips the flag and toggle(boolean) sets it, and both repaint at once. The stroke size sets both
 * the ring's line width and how much the ring shrinks.
 */
package de.valmevel.demat.gui.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

public class CircleButton extends JButton {
	private static final long serialVersionUID = -4242518826804711693L;
	private final Color DARK_BLUE = new Color(100, 100, 220);
	private boolean active = false;
	private BasicStroke basicStroke;
	private int size = 2;

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(DARK_BLUE);
		g2.setStroke(this.basicStroke);
		if (this.active) {
			// Both sides use the height so the ring stays round: with height 40 and size 2 it is
			// 40 - 10 - 4 = 26 px across, starting at (10, 10).
			g2.drawOval(10, 10, this.getHeight() - 10 - this.size * 2, this.getHeight() - 10 - 2 * this.size);
		}
	}

	public void toggle() {
		this.active = !this.active;
		this.repaint();
	}
	
	public void toggle(boolean active) {
		this.active = active;
		this.repaint();
	}

	public boolean isActive() {
		return this.active;
	}

	public CircleButton(Icon icon) {
		super(icon);
		this.basicStroke = new BasicStroke(this.size);
	}

	public CircleButton(int size) {
		super();
		this.basicStroke = new BasicStroke(size);
		this.size = size;
	}

	public void setStrokeSize(int size) {
		this.basicStroke = new BasicStroke(size); 
		this.size = size;
	}
}
