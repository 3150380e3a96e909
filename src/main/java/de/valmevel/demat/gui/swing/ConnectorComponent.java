/*
 * Draws connections between two facing columns of slots (left and right, or top and bottom when
 * not horizontal), with slot i centred at (2i + 1) times half a slot. pointList holds the pairs
 * made so far as slot indices, x for the first side and y for the second. xCoordinate and
 * yCoordinate hold a pending selection shown as a ring on either side. addPoint, removePoint,
 * clear and the coordinate setters repaint at once.
 */
package de.valmevel.demat.gui.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JLabel;

public class ConnectorComponent extends JLabel {

    private static final long serialVersionUID = 704429685454128459L;

    /**
     * Points here are slot-index pairs, not pixel positions.
     */
    private final ArrayList<Point> pointList = new ArrayList<Point>();

    /**
     * Slots per side; must be positive since paintComponent divides by rows * 2.
     */
    private int rows = 3;

    // Stroke zum zeichnen
    private BasicStroke stroke = new BasicStroke(1, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND);
    private Color foregroundColor = Color.black;
    private Color backgroundColor = null;

    // Koordinaten des verbunden Feldes links
    private int xCoordinate = -1;
    // Koordinaten des verbunden Feldes rechts
    private int yCoordinate = -1;

    /**
     * Radius of the slot circles; setStroke keeps it at twice the line thickness.
     */
    int radius = 2;

    private boolean horizontal = true;

    public int getXCoordinate() {
        return this.xCoordinate;
    }

    public void setXCoordinate(int x) {

        this.xCoordinate = x;
        this.repaint();
    }

    public int getYCoordinate() {
        return this.yCoordinate;
    }

    public void setYCoordinate(int y) {
        this.yCoordinate = y;
        this.repaint();
    }

    /**
     * @return the horizontal
     */
    public boolean isHorizontal() {
        return this.horizontal;
    }

    /**
     * @param horizontal
     *            the horizontal to set
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * @return the pointList
     */
    public ArrayList<Point> getPointList() {
        // Returns the live list, so changes made through it show at the next repaint but do not
        // request one.
        return this.pointList;
    }

    public void addPoint(Point point) {
        this.pointList.add(point);
        this.repaint();
    }

    /**
     * Removes the newest pair and also clears any pending selection on both sides.
     */
    public void removePoint() {
        if (this.pointList.size() > 0)
            this.pointList.remove(this.pointList.size() - 1);
        this.xCoordinate = -1;
        this.yCoordinate = -1;
        this.repaint();
    }

    public void clear() {
        this.pointList.clear();
        this.xCoordinate = -1;
        this.yCoordinate = -1;
        this.repaint();

    }

    /**
     * @param rows
     *            the rows to set
     */
    public void setRows(int rows) {
        this.rows = rows;
        this.repaint();
    }

    public void setStroke(int thickness) {
        this.stroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);
        this.radius = thickness * 2;
    }

    /**
     * @param foregroundColor
     *            the foregroundColor to set
     */
    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * @param backgroundColor
     *            the backgroundColor to set
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void paintComponent(Graphics g) {

        super.paintComponent(g);

        // Konvertiere das Grafikobjekt zu einem für 2D Darstellung...
        Graphics2D g2 = (Graphics2D) g;
        // Hints, colour and stroke are set directly on the Graphics passed in rather than on a
        // copy.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Farben Belegen
        if (this.backgroundColor != null) {
            // Without a background colour the area is left to the label's own painting.
            g2.setColor(this.backgroundColor);
            g2.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        g2.setColor(this.foregroundColor);
        g2.setStroke(this.stroke);
        int fragment = 0;
        if (this.horizontal) {
            // Half a slot height, truncated: height 300 with 3 rows gives 50, so slots 0, 1 and 2
            // sit at y 50, 150 and 250.
            fragment = this.getHeight() / (this.rows * 2);
            // erstes Element des Paares
            if (this.xCoordinate >= 0)
                g2.drawOval(this.radius, (this.xCoordinate * 2 + 1) * fragment
                        - this.radius, 2 * this.radius, 2 * this.radius);

            // zweites Element des Paares
            if (this.yCoordinate >= 0)
                g2.drawOval(this.getWidth() - 3 * this.radius, (this.yCoordinate * 2 + 1) * fragment
                        - this.radius, 2 * this.radius, 2 * this.radius);
            // Punkteliste hinzufügen
            for (int i = 0; i < this.pointList.size(); i++) {
                // The line runs from x = 2 * radius to width - 2 * radius, between the centres of
                // the circles drawn below.
                g2.drawLine(2 * this.radius, (this.pointList.get(i).x * 2 + 1)
                        * fragment, this.getWidth() - 2 * this.radius,
                        (this.pointList.get(i).y * 2 + 1) * fragment);
                // White fills cover the line's ends before the outlines, so each pair shows as a
                // line between two open circles.
                g2.setColor(Color.white);
                g2.fillOval(this.radius, (this.pointList.get(i).x * 2 + 1)
                        * fragment - this.radius, 2 * this.radius, 2
                        * this.radius);
                g2.fillOval(this.getWidth() - 3 * this.radius,
                        (this.pointList.get(i).y * 2 + 1) * fragment
                                - this.radius, 2 * this.radius, 2 * this.radius);
                // Restores the foreground colour for the outlines and for the next pair's line.
                g2.setColor(this.foregroundColor);
                g2.drawOval(this.radius, (this.pointList.get(i).x * 2 + 1)
                        * fragment - this.radius, 2 * this.radius, 2
                        * this.radius);
                g2.drawOval(this.getWidth() - 3 * this.radius,
                        (this.pointList.get(i).y * 2 + 1) * fragment
                                - this.radius, 2 * this.radius, 2 * this.radius);
            }

        } else {
            // The vertical layout spreads slots across the width instead, and pairs are drawn as
            // plain lines from y 2 to height - 4 without end circles.
            fragment = this.getWidth() / (this.rows * 2);
            // erstes Element des Paares
            if (this.xCoordinate >= 0)
                g2.drawOval((this.xCoordinate * 2 + 1) * fragment - this.radius,
                        this.radius, 2 * this.radius, 2 * this.radius);

            // zweites Element des Paares
            if (this.yCoordinate >= 0)
                g2.drawOval((this.yCoordinate * 2 + 1) * fragment - this.radius,
                        this.getHeight() - 3 * this.radius, 2 * this.radius, 2
                                * this.radius);
            // Punkteliste hinzufügen
            for (int i = 0; i < this.pointList.size(); i++) {
                g2.drawLine((this.pointList.get(i).x * 2 + 1) * fragment, 2,
                        (this.pointList.get(i).y * 2 + 1) * fragment,
                        this.getHeight() - 4);
            }
        }

        // Speicherbereich wieder freigeben
        g2.dispose();
    }

}
