/*
 * Draws icons of a bar measured in unit blocks: a single unit (getScale), a bar made of several
 * units with optional dividers (getTarget), and the same bar with each unit coloured and numbered
 * (getSolution). Every image has a 5 px margin on each side, so it is 10 px wider and taller than
 * the frame. Colours come from setBackGround, which must be called before drawing; stroke, font
 * and sizes come from the fields or the setters.
 */
package de.valmevel.demat.gui.games;

import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.SizeManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ScaleGenerator {

    private int width = 0;

    private int height = 0;

    /**
     * Number of unit blocks placed side by side, each width pixels wide.
     */
    private int factor = 0;

    /**
     * Whether getTarget draws divider lines between the units.
     */
    private boolean mark = true;

    private BasicStroke stroke = new BasicStroke(SizeManager.getSize(5));

    private BasicStroke minStroke = new BasicStroke(1f);

    private Color background;

    private Color blockColor = Color.black;

    private final Font FONT = new Font("Dialog", Font.PLAIN, SizeManager.getSize(12));

    public ScaleGenerator(int width, int height, int factor, boolean mark) {
        this.width = width;
        this.height = height;
        this.factor = factor;
        this.mark = mark;
    }

    /**
     * With this constructor all sizes stay 0 until the setters are called.
     */
    public ScaleGenerator() {

    }

    /**
     * Frame of factor units. For example, width 40 and factor 3 give an image 130 x (height+10)
     * with a 120 px wide outline starting at (5,5).
     */
    public ImageIcon getTarget() {
        BufferedImage image = new BufferedImage(width * factor + 10, height + 10, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D)image.getGraphics();
        g2.setColor(blockColor);
        g2.fillRect(0, 0, image.getWidth() * factor, image.getHeight());
        g2.setColor(blockColor);
        g2.setStroke(stroke);
        g2.drawRect(5, 5, width * factor, height);
        if (mark) {
            g2.setColor(background);
            g2.setStroke(minStroke);
            // The dividers sit on unit boundaries: with width 40 and factor 3 they are at x = 45
            // and x = 85, and they run the full image height.
            for (int i = 1; i < factor; i++) {
                g2.drawLine(5 + (i * width), 0, 5 + (i * width), height + 10);
            }
        }
        g2.dispose();
        return new ImageIcon(image);
    }

    /**
     * The frame colour is derived as the background darkened twice; the drawing methods use
     * background, which stays unset until this is called.
     */
    public void setBackGround(Color background) {
        this.background = background;
        this.blockColor = background.darker().darker();
    }

    /**
     * Each unit is filled with the next ColorGenerator colour, outlined in red and labelled 1 to
     * factor.
     */
    public ImageIcon getSolution() {
        BufferedImage image = new BufferedImage(width * factor + 10, height + 10, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D)image.getGraphics();
        RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHints(qualityHints);
        g2.setColor(background);
        g2.fillRect(0, 0, image.getWidth() * factor, image.getHeight());
        g2.setColor(blockColor);
        g2.setStroke(stroke);
        g2.drawRect(5, 5, width * factor, height);
        g2.setStroke(new BasicStroke(1f));
        FontMetrics fm = g2.getFontMetrics();
        g2.setFont(FONT);
        Color c;
        Color tmp;
        for (int i = 0; i < factor; i++) {
            // Read again inside the loop after the font is set, so the widths are measured with
            // FONT rather than the default font.
            fm = g2.getFontMetrics();
            String text = (i + 1) + "";
            int w = fm.stringWidth(text);
            int h = fm.getHeight();

            tmp = ColorGenerator.next();
            // Keeps the generated RGB but sets alpha to 0.6, so the unit fills are partly
            // transparent.
            c = new Color(tmp.getRed() / 255f, tmp.getGreen() / 255f, tmp.getBlue() / 255f, .6f);
            g2.setColor(c);
            g2.fillRect(5 + (i * width), 5, width, height);
            g2.setColor(Color.red);
            g2.drawRect(5 + (i * width), 5, width, height);
            g2.setColor(Color.red);
            // Centred in unit i: x = 5 + i*width + width/2 - w/2, so for width 40, i = 1 and w = 8
            // the text starts at 61. The baseline sits a third of the font height below the
            // image's middle.
            g2.drawString((i + 1) + "", 5 + ((i * width) + (width / 2)) - (w / 2), (image.getHeight() / 2) + (h / 3));
        }
        g2.dispose();
        return new ImageIcon(image);
    }

    /**
     * Single unit: a width x height outline in blockColor on the background, with the same 5 px
     * margin.
     */
    public ImageIcon getScale() {
        BufferedImage image = new BufferedImage(width + 10, height + 10, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D)image.getGraphics();
        g2.setColor(background);
        g2.fillRect(0, 0, image.getWidth(), image.getHeight());
        g2.setColor(blockColor);
        g2.setStroke(stroke);
        g2.drawRect(5, 5, width, height);
        g2.dispose();
        return new ImageIcon(image);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }
}
