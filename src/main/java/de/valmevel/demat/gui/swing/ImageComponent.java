package de.valmevel.demat.gui.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.GrayFilter;
import javax.swing.JComponent;

/**
 * Paints one image scaled to the size of the component; greyed when disabled.
 */
public class ImageComponent extends JComponent
{
	/** serialVersionUID **/
	private static final long serialVersionUID = 1L;

	/** Bild, das angezeigt wird. **/
	private Image image;

	public ImageComponent()
	{
		super();
	}

	public ImageComponent(Image image)
	{
		super();
		this.image = image;
	}

	/**
	 * Sets the image and repaints the component.
	 */
	public void setImage(Image image)
	{
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		if (image == null) return;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		Image shown = isEnabled() ? image : GrayFilter.createDisabledImage(image);
		g2.drawImage(shown, 0, 0, getWidth(), getHeight(), this);
	}
}
