package de.valmevel.demat.gui.swing;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;

/**
 * Button painting a background and a foreground image and optionally a solution text on top.
 * 
 */
public class OverlayImageButton extends JButton
{

	/** serialVersionUID **/
	private static final long serialVersionUID = -7779248740502248591L;

	private Image backGround = null;
	private Image foreGround = null;

	private boolean paintForeGround = true;
	private boolean paintBackGround = true;

	private int backgroundX = 0;
	private int backgroundY = 0;
	private int backgroundWidth = 0;
	private int backgroundHeight = 0;

	private String solution = "";

	private Font solutionFont = null;

	private int foregroundX = 0;
	private int foregroundY = 0;
	private int foregroundWidth = 0;
	private int foregroundHeight = 0;

	private Color solutionColor = null;

	/**
	 * Creates new instance.
	 * 
	 * @param backGround Background-Image.
	 * @param foreGround Foreground-Image.
	 */
	public OverlayImageButton(Image backGround, Image foreGround)
	{
		super();
		this.backGround = backGround;
		this.foreGround = foreGround;
	}

	/**
	 * Background-Image.
	 * 
	 * @return Background-Image.
	 */
	public Image getBackGround()
	{
		return backGround;
	}

	/**
	 * Sets Background-Image.
	 * 
	 * @param backGround Background-Image.
	 */
	public void setBackGround(Image backGround)
	{
		this.backGround = backGround;
	}

	/**
	 * Returns Foreground-Image.
	 * 
	 * @return Foreground-Image.
	 */
	public Image getForeGround()
	{
		return foreGround;
	}

	/**
	 * Sets Foreground-Image.
	 * 
	 * @param foreGround Foreground-Image.
	 */
	public void setForeGround(Image foreGround)
	{
		this.foreGround = foreGround;
	}

	/**
	 * Sets the color of the solution text.
	 * 
	 * @param solutionColor The color of the solution text
	 */
	public void setSolutionColor(Color solutionColor)
	{
		this.solutionColor = solutionColor;
	}

	/**
	 * Sets the position and size of the background image.
	 * 
	 * @param x X-Axis of the Image
	 * @param y Y-Axis of the Image
	 * @param bWidth Width of the Image
	 * @param bHeight Heigth of the Image.
	 */
	public void setBackgroundSize(int x, int y, int bWidth, int bHeight)
	{
		this.backgroundX = x;
		this.backgroundY = y;
		this.backgroundWidth = bWidth;
		this.backgroundHeight = bHeight;
	}

	/**
	 * Sets the position and size of the foreground image.
	 * 
	 * @param x X-Axis of the Image
	 * @param y Y-Axis of the Image
	 * @param bWidth Width of the Image
	 * @param bHeight Heigth of the Image.
	 */
	public void setForegroundSize(int x, int y, int bWidth, int bHeight)
	{
		this.foregroundX = x;
		this.foregroundY = y;
		this.foregroundWidth = bWidth;
		this.foregroundHeight = bHeight;
	}

	/**
	 * Sets the foreground image inset by the given margin on every side.
	 * 
	 * @param size The margin around the foreground image
	 */
	public void setForegroundSize(int size)
	{
		this.foregroundX = size;
		this.foregroundY = size;
		// Uses the button's current size, so call it after layout. At size 0 the width and height
		// come out negative, and the value does not follow later resizing.
		this.foregroundWidth = getWidth() - size * 2;
		this.foregroundHeight = getHeight() - size * 2;
	}

	/**
	 * Method to set the Font of the Solution-Letter
	 * 
	 * @param font The Font for the Solution.
	 */
	public void setSolutionFont(Font font)
	{
		this.solutionFont = font;
	}

	/**
	 * Method to get the Solution.
	 * 
	 * @return The Solution
	 */
	public String getSolution()
	{
		return solution;
	}

	/**
	 * Method to set the Solution.
	 * 
	 * @param solution
	 */
	public void setSolution(String solution)
	{
		// Must not be null, because paintComponent calls solution.length().
		this.solution = solution;
	}

	/**
	 * Is the Foreground painted?
	 * 
	 * @return Is the Foreground painted?
	 */
	public boolean isPaintForeGround()
	{
		return paintForeGround;
	}

	/**
	 * Method to say if the foreground should be painted.
	 * 
	 * @param paintForeGround Should the foreground be painted?
	 */
	public void setPaintForeGround(boolean paintForeGround)
	{
		this.paintForeGround = paintForeGround;
	}

	/**
	 * Is the background painted?
	 * 
	 * @return Is the background painted?
	 */
	public boolean isPaintBackGround()
	{
		return paintBackGround;
	}

	/**
	 * Method to say, if the background should be painted.
	 * 
	 * @param paintBackGround Should the background painted?
	 */
	public void setPaintBackGround(boolean paintBackGround)
	{
		this.paintBackGround = paintBackGround;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (isPaintBackGround() && backGround != null)
		{
			// Any positive field selects the explicit bounds. If only x or y is set, width and
			// height stay 0 and the image is drawn with zero size. With all four at 0 the image is
			// stretched over the whole button.
			if (backgroundX > 0 || backgroundY > 0 || backgroundWidth > 0 || backgroundHeight > 0)
			{
				// With a null observer, an image that is not fully loaded is not repainted once
				// loading completes.
				g2.drawImage(backGround, backgroundX, backgroundY, backgroundWidth, backgroundHeight, null);
			}
			else
			{
				g2.drawImage(backGround, 0, 0, getWidth(), getHeight(), null);
			}
		}

		if (isPaintForeGround() && foreGround != null)
		{
			if (foregroundX > 0 || foregroundY > 0 || foregroundWidth > 0 || foregroundHeight > 0)
			{
				g2.drawImage(foreGround, foregroundX, foregroundY, foregroundWidth, foregroundHeight, null);
			}
			else
			{
				g2.drawImage(foreGround, 0, 0, getWidth(), getHeight(), null);
			}
		}

		if (solution.length() > 0 && solutionFont != null)
		{
			g2.setFont(solutionFont);
			Rectangle2D r2d = g2.getFontMetrics().getStringBounds(solution, g2);
			// ob is the diameter of the disc behind the text: the larger text dimension plus 10
			// px. Example: text bounds 30x20 give ob = 40.
			int ob = 0;
			if (r2d.getHeight() >= r2d.getWidth())
			{
				ob = (int) r2d.getHeight() + 10;
			}
			else
			{
				ob = (int) r2d.getWidth() + 10;
			}
			// This composite is not reset, so the solution text below is also drawn at 55 %
			// opacity.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
			g2.setColor(Color.WHITE);
			g2.fillOval((int) (getWidth() / 2f - ob / 2f), (int) (getHeight() / 2f - ob / 2f), ob, ob);
			if (solutionColor != null)
			{
				g2.setColor(solutionColor);
			}
			else
			{
				g2.setColor(Color.BLACK);
			}
			// drawString's y is the baseline, so adding a quarter of the text height moves the
			// text roughly to the vertical centre.
			g2.drawString(solution, (int) (getWidth() / 2f - r2d.getWidth() / 2d), (int) (getHeight() / 2f + r2d.getHeight() / 4d));
		}

		g2.dispose();
	}

}
