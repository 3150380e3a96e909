package de.valmevel.demat.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JLabel;

/**
 * Paints an image at several static positions.
 * 
 */
public class StaticImageLabel extends JLabel
{
	/** serialVersionUID **/
	private static final long serialVersionUID = 624807364827683396L;

	/**
	 * Liste in der Speziellen Reihenfolge welche die Bilder in der Darstellung haben sollen.
	 */
	private ArrayList<Point> pointList = new ArrayList<Point>();

	/** Farbe des Labels. **/
	protected Color color = Color.white;

	/** Objekt mit den Qualitätseinstellungen **/
	private RenderingHints qualityHints;

	/** Bild das im Label angezeigt werden soll. **/
	private Image image;

	/** Zahl der anzuzeigende Bilder. **/
	private int num = 0;

	/**
	 * Constructs and set the painting quality.
	 */
	public StaticImageLabel()
	{
		super();

		setPaintQuality();
	}

	/**
	 * Sets this component back to default
	 */
	public void clear()
	{
		// pointList is kept, so positions from the last shake stay in use until shake is called
		// again.
		this.image = null;
		this.num = 0;
	}

	/**
	 * Method to set the Image displayed in this Label.
	 * 
	 * @param image new image
	 */
	public void setImage(Image image)
	{
		this.image = image;
	}

	/**
	 * Method to see, how many Images this Label can show.
	 * 
	 * @return Maximum number of showable images.
	 */
	public int getMaximumNumber()
	{
		return this.pointList.size();
	}

	/**
	 * Method to set the new Number of Images.
	 * 
	 * @param number Number of the images
	 */
	public void setNumber(int number)
	{
		if (number < 0)
		{
			this.num = 0;
		}
		else
		{
			this.num = number;
		}
	}

	/**
	 * Method to set the color of the label.
	 * 
	 * @param color The new Color of the label.
	 */
	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * Shakes the list with points, so every time the painting have a other postion.
	 */
	public void shake()
	{
		this.pointList.clear();

		// Needs an image to be set. pointList holds cell indices, not pixels. Example: a 300x200
		// label with a 100x100 image gives 3x2 = 6 cells.
		int xMax = this.getWidth() / this.image.getWidth(null);
		int yMax = this.getHeight() / this.image.getHeight(null);

		for (int x = 0; x < xMax; x++)
		{
			for (int y = 0; y < yMax; y++)
			{
				pointList.add(new Point(x, y));
			}
		}

		// A fresh random order on each call. paintComponent never reshuffles, so the layout stays
		// stable between repaints.
		Collections.shuffle(pointList);
	}

	/**
	 * Set the Quality of the Painting with antialiasing, interpolation etc.
	 */
	private void setPaintQuality()
	{
		qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		qualityHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		qualityHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		qualityHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image == null)
		{
			return;
		}

		// The hints are set on the caller's Graphics itself, not on a copy, so they stay in effect
		// for whatever is painted next with it.
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHints(qualityHints);

		int width = image.getWidth(null);
		int height = image.getHeight(null);

		// Draws the first num shuffled cells. The count is capped at the cell count, and nothing
		// is drawn before the first shake.
		for (int nr = 0; nr < num && nr < this.pointList.size(); nr++)
		{
			g2.drawImage(image, pointList.get(nr).x * width, pointList.get(nr).y * height, width, height, null);
		}

	}

}
