package de.valmevel.demat.gui.swing;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Swing component that is used to draw a line.
 * 
 */
public class LineLabel extends JComponent
{

	/** serialVersionUID **/
	private static final long serialVersionUID = -1478007497425890778L;

	/** Stroke of this line **/
	private BasicStroke stroke;

	/**
	 * Constructs a line with given thickness
	 * 
	 * @param thickness - thickness of line
	 */
	public LineLabel(int thickness)
	{
		stroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();

		// A horizontal line at mid-height across the full width. Round caps make it reach half the
		// stroke width beyond each end.
		int y = getHeight() / 2;

		g2.setStroke(stroke);
		g2.drawLine(0, y, getWidth(), y);

		g2.dispose();
	}

}
