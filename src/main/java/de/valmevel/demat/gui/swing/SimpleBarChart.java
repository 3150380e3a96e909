package de.valmevel.demat.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Part of the DEMAT project. A simple bar chart, displaying an amount of a variable as a small bar.
 * 
 */
public class SimpleBarChart extends JComponent
{

	/** serialVersionUID **/
	private static final long serialVersionUID = -5811912257477734554L;

	/** Flag indicating if the chart is vertical **/
	private boolean vertical = true;

	/** Amount displayed in this chart **/
	private float amount = 0f;

	/**
	 * Creates new instance.
	 * 
	 * @param amount {@link #amount}
	 * @param vertical {@link #vertical}
	 */
	public SimpleBarChart(float amount, boolean vertical)
	{
		super();
		this.setAmount(amount);
		this.vertical = vertical;
	}

	/**
	 * Creates new instance.
	 * 
	 * @param amount {@link #amount}
	 * @param vertical {@link #vertical}
	 * @param foreGround Forground of the label
	 * @param backGround Background of the label
	 */
	public SimpleBarChart(float amount, boolean vertical, Color foreGround, Color backGround)
	{
		super();
		this.setAmount(amount);
		this.vertical = vertical;
		setForeground(foreGround);
		setBackground(backGround);
	}

	/**
	 * Creates new instance with given amount
	 * 
	 * @param amount
	 */
	public SimpleBarChart(float amount)
	{
		super();
		// Assigns directly and skips setAmount's clamp to 1. Larger values only make the bar
		// overflow and get clipped.
		this.amount = amount;
	}

	/**
	 * Creates new instance; amount will be 0.0
	 */
	public SimpleBarChart()
	{
		super();
	}

	/**
	 * Returns if the chart is vertical
	 * 
	 * @return {@link #vertical}
	 */
	public boolean isVertical()
	{
		return this.vertical;
	}

	/**
	 * Sets the vertical state of this chart.
	 * 
	 * @param vertical {@link #vertical}
	 */
	public void setVertical(boolean vertical)
	{
		this.vertical = vertical;
	}

	/**
	 * Gets the amount depicted.
	 * 
	 * @return amount
	 */
	public float getAmount()
	{
		return this.amount;
	}

	/**
	 * Sets the amount depicted
	 * 
	 * @param amount
	 */
	public void setAmount(float amount)
	{
		// Only the upper bound is clamped. A negative amount is kept and makes paintComponent draw
		// nothing at all.
		if (amount > 1)
		{
			this.amount = 1;
		}
		else
		{
			this.amount = amount;
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		if (amount >= 0)
		{
			Graphics2D g2 = (Graphics2D) g.create();

			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.setColor(getForeground());

			if (this.vertical)
			{
				// The bar grows from the bottom, or from the right when horizontal. Example:
				// height 100 and amount 0.25 put the bar's top at y = 75. Any part past the edge
				// is clipped.
				g2.fillRect(0, getHeight() - ((int) (getHeight() * amount)), getWidth(), getHeight());
			}
			else
			{
				g2.fillRect(getWidth() - ((int) (getWidth() * amount)), 0, getWidth(), getHeight());
			}
			g2.dispose();
		}
	}

}
