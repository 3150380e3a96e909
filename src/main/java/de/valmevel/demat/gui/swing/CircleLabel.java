/*
 * Paints a gradient-filled disc with an outlined ring centred in the label, then lets the label
 * draw its own text or icon on top. The gradient is built once from color3 and color4, so their
 * setters rebuild it.
 */
package de.valmevel.demat.gui.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class CircleLabel extends JLabel {
	private static final long serialVersionUID = -4242518826804711693L;
	private Color color1 = new Color(255, 200, 80);
     private Color color2 = color1.brighter();
    private Color color3 = Color.red;
     private Color color4 = Color.yellow;
    private GradientPaint gradient = new GradientPaint(0,0,color3,175, 175,
            color4, true);
     private BasicStroke stroke = new BasicStroke(4.f);

    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color2);
        // setPaint replaces the colour set just before, so the disc is filled with the gradient.
        g2.setPaint(gradient);
        g2.fillOval(this.getWidth() / 2 - 45, this.getHeight() / 2 - 45, 91, 91);

        g2.setColor(color1);
        g2.setStroke(stroke);
        // The 80 px ring starts 40 px left of and above the centre, so it sits inside the 91 px
        // disc.
        g2.drawOval(this.getWidth() / 2 - 40, this.getHeight() / 2 - 40, 80, 80);
        // Called after the custom drawing so the label's own text lands above the disc and ring.
        super.paintComponent(g);
        g2.dispose();
    }
    
    public void setLineThickness(int size) {
		this.stroke = new BasicStroke(size);
		
	}

	public void setColor1(Color color1) {
		this.color1 = color1;
	}

	public void setColor2(Color color2) {
		this.color2 = color2;
	}

	public void setColor3(Color color3) {
		this.color3 = color3;
		  this.gradient = new GradientPaint(0,0,color3,175, 175,
		            color4, true);
	}

	public void setColor4(Color color4) {
		this.color4 = color4;
		  this.gradient = new GradientPaint(0,0,color3,175, 175,
		            color4, true);
	}

}
