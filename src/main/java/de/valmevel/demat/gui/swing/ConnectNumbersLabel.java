/*
 * A dot-to-dot puzzle label: points are given in grid units and scaled to pixels by width or
 * height divided by grid, and the user joins them by left-clicking dot after dot. Each click after
 * the first stores one segment as two points. Mouse movement hit-tests the cursor against the
 * scaled dots and keeps the hit in closeTo, which clicks turn into segments, while right-clicks
 * undo. isSolution compares the drawn chain with the points in their given order, and
 * displaySolution overlays the correct figure in green. paintComponent draws background, dots,
 * hover ring, pending mark, user lines and solution in that order.
 */
package de.valmevel.demat.gui.swing;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;

/*
 *method setFigure - Punkte setzen!
 *methode setGrid - wieviele Felder?
 *methode setImage - hintergrundbild 
 *methode isSolution liefer wahr oder falsch
 *methode displaySolution - lösung anzeigen
 */

public class ConnectNumbersLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private final boolean doubleSelect = true;
    /**
     * Array order is the order in which isSolution demands the points be joined.
     */
    private Point[] points;// zu verbindende Punkte
    private String[] pointLabels; // Bezeichnugnen der Punkte
    /**
     * Pixel positions of points, rebuilt by setAbsolute from the current size.
     */
    private Point[] absolutePoints;
    private Image background;// Hintergrundbild
    private int grid;
    /**
     * Always false, so getSensitivity recomputes absolutePoints on every mouse event and the
     * hit-test follows resizing.
     */
    private final boolean absoluteSet;
    /**
     * Grid coordinates of the dot under the cursor, or null; set only by getSensitivity.
     */
    private Point closeTo;
    private int pointRadius;
    /**
     * Grid point where the next segment starts, or null when no chain is in progress.
     */
    private Point mark;

    /**
     * Flat list of segment endpoints in pairs (start, end); paintComponent reads two entries per
     * step, so additions and removals come in twos.
     */
    private LinkedList<Point> painted = new LinkedList<Point>();
    private boolean open;
    private boolean solutionDisplayed;
    /**
     * Number of solution points to connect; 0 means all of them.
     */
    private int partialSolution = 0;
    private Color lineColor = Color.blue;
    private BasicStroke thickStroke;
    private BasicStroke thinStroke;
    private final RenderingHints qualityHints = new RenderingHints(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    private final Font font;

    private boolean paintLabels = true;
    private boolean paintPoints = true;
    private boolean hideLines = false;
    /**
     * Opacity applied to everything painted after the background.
     */
    private float alphaComposite = 1.0f;

    /**
     * das Label zum "zeichnen"
     * 
     * @param toConnect
     *            Koordinaten der Punkte
     * @param grid
     *            Die Maximalgröße des Rasters (..*..)
     * @param background
     *            Das Hintergrundbild
     */
    public ConnectNumbersLabel(Point[] toConnect, int grid, Image background,
            boolean open, float size, Font font) {
        super();
        this.font = font;
        // Strokes are truncated to whole pixels: size 1.5 gives thick 3, thin 1 and pointRadius 7.
        this.thickStroke = new BasicStroke((int) (size * 2), BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);
        this.thinStroke = new BasicStroke((int) size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        if (toConnect == null)
            this.points = new Point[0];
        else
            this.points = toConnect;
        this.background = background;
        if (grid < 1)
            this.grid = 1;
        else
            this.grid = grid;
        this.mark = null;
        this.painted = new LinkedList<Point>();
        this.pointRadius = (int) (size * 5);
        this.solutionDisplayed = false;
        this.absoluteSet = false;
        this.open = open;// wird nur abgeglichen
        // Each move updates closeTo before repainting, so the hover ring tracks the cursor.
        MouseMotionListener mouseMotionListener = new MouseAdapter() {
            public void mouseMoved(MouseEvent me) {
                getSensitivity(me.getPoint());
                repaint();
            }

        };
        this.addMouseMotionListener(mouseMotionListener);

        MouseListener mouseListener = new MouseAdapter() {
            public void mouseReleased(MouseEvent me) {

                // The first hit only sets the mark; each later hit adds the segment mark to
                // closeTo and moves the mark on, so a chain A, B, C stores [A, B, B, C]. Left
                // clicks away from any dot are ignored.
                if (me.getButton() == MouseEvent.BUTTON1 && getSensitivity(me.getPoint())) {
                    if (mark == null) {
                        mark = closeTo;
                    } else {
                        painted.add(mark);
                        painted.add(closeTo);
                        mark = closeTo;
                    }
                    repaint();
                } else if (me.getButton() == MouseEvent.BUTTON3) {
                    // The right button undoes one step, see erase.
                    erase();
                    repaint();
                }
            }
        };
        this.addMouseListener(mouseListener);
    }

    /**
     * Shows the whole solution; isSolution then returns true until reset.
     */
    public void displaySolution() {
        this.partialSolution = 0;
        this.solutionDisplayed = true;
        this.repaint();
    }

    /**
     * Values above the point count are treated as all points by paintFigure.
     */
    public void displaySolution(int partialSolution) {
        this.partialSolution = partialSolution;
        this.solutionDisplayed = true;
        this.repaint();
    }

    /**
     * Alternates between dropping the pending mark and removing the last segment. With [A, B, B,
     * C] and mark C, one call clears the mark, the next leaves [A, B] with mark B, the next clears
     * that mark, and the next empties the list.
     */
    public void erase() {
        if (mark == null && painted.size() > 1) {
            painted.remove(painted.size() - 1);
            painted.remove(painted.size() - 1);
            // get(-1) on the emptied list throws, which is caught and leaves no mark.
            try {
                mark = painted.get(painted.size() - 1);
            } catch (Exception everything) {
                mark = null;
            }

        } else {
            mark = null;
        }

        repaint();
    }

    // Die nächtgelegene Markierung auffinden
    private int getPointIndex(Point point) {
        // Returns the first point in array order within pointRadius of the given point, comparing
        // in the same units as points without any pixel transform; -1 when none is close.
        double x = point.getX();
        double y = point.getY();
        for (int i = 0; i < this.points.length; i++) {
            if (Point2D.distance(x, y, this.points[i].getX(), this.points[i].getY()) <= this.pointRadius) {
                return i;
            }
        }
        return -1;

    }

    /*
     * Berechnet die absolut Position der Reliefpunkte anhand der Pixel Rundungenm ssen gemacht werden
     */
    private boolean getSensitivity(Point mouse) {
        // Hit-tests in pixels against the scaled dots; the first match in array order wins, and
        // its pixel position is turned back into grid units for closeTo.
        if (!this.absoluteSet)
            setAbsolute();
        double x = mouse.getX();
        double y = mouse.getY();
        for (Point absolutePoint : this.absolutePoints)
            if (Point2D.distance(x, y, absolutePoint.getX(), absolutePoint.getY()) <= this.pointRadius) {
                this.closeTo = transformFromPixel(absolutePoint);
                return true;
            }
        this.closeTo = null;
        return false;
    }

    public boolean isHideLines() {
        return this.hideLines;
    }

    public boolean isPaintLabels() {
        return this.paintLabels;
    }

    public boolean isPaintPoints() {
        return this.paintPoints;
    }

    /**
     * Prüft ob die eingegebene Lösung die korrekte ist
     */
    public boolean isSolution() {
        // A displayed solution or an empty figure counts as solved.
        if (this.solutionDisplayed || this.points.length == 0)
            return true;
        if (this.painted.size() == 0)
            return false;

        ArrayList<Point> resultList = new ArrayList<Point>(this.points.length);
        resultList.add(this.painted.get(0));
        // Consecutive duplicates collapse because each segment repeats the previous end: [A, B, B,
        // C, C, A] becomes [A, B, C, A].
        for (int i = 1; i < this.painted.size(); i++)
            if (this.painted.get(i).x != this.painted.get(i - 1).x
                    || this.painted.get(i).y != this.painted.get(i - 1).y) {
                resultList.add(this.painted.get(i));
            }

        // An open figure needs exactly one entry per point; a closed one needs one more for the
        // return to the start.
        if (this.open && resultList.size() != this.points.length)
            return false;
        if (!this.open && resultList.size() != this.points.length + 1)
            return false;
        boolean res;
        for (int i = 0; i < this.points.length; i++) {
            // Each entry must match the point with the same index within one grid unit on both
            // axes, so the chain has to start at points[0] and follow the given order.
            res = Math.abs(resultList.get(i).x - this.points[i].x) <= 1 && Math.abs(resultList.get(i).y - this.points[i].y) <= 1;
            if (!res) {
                System.out.println("Coordinate " + i + " " + res + ": point " + this.points[i].x + " " + this.points[i].y + "\tresult: "
                        + resultList.get(i).x + " " + resultList.get(i).y);
                return false;
            }
        }
        // Prüfen, ob der letzte Punkt in der Liste gleich dem ersten ist.
        res = Math.abs(resultList.get(resultList.size() - 1).x - this.points[0].x) <= 1
                && Math.abs(resultList.get(resultList.size() - 1).y - this.points[0].y) <= 1;
        // The closing check only matters for closed figures; for an open one the last entry was
        // already checked against the final point.
        if (this.open == false && res == false)
            return false;
        return true;

    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Konvertiere das Grafikobjekt zu einem für 2D Darstellung...
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHints(this.qualityHints);
        g2.setColor(Color.BLACK);
        if (this.background != null)
            g2.drawImage(this.background, 0, 0, this.getWidth(), this.getHeight(), this);
        // The alpha set here applies to dots, labels, lines and the solution, but not to the
        // background drawn before it.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.alphaComposite));
        // hideLines suppresses dots, hover ring, mark and user lines; a displayed solution is
        // still painted.
        if (!this.hideLines) {
            this.paintPoints(g2, this.points, this.pointRadius, this.pointLabels);

            if (this.closeTo != null) {
                g2.setStroke(this.thinStroke);

                Point draw = transformToPixel(this.closeTo);
                g2.setColor(this.lineColor);
                // Ring of diameter 2 * pointRadius + 2 around the hovered dot.
                g2.drawOval((int) draw.getX() - this.pointRadius / 2 - 1, (int) draw.getY() - this.pointRadius / 2 - 1, this.pointRadius * 2 + 2,
                        this.pointRadius * 2 + 2);
            }
            if (this.mark != null) {
                Point draw = transformToPixel(this.mark);
                g2.setColor(Color.orange);
                // Filled at the dot's position with the dot's own size, so the pending start shows
                // as an orange dot.
                g2.fillOval((int) draw.getX(), (int) draw.getY(), this.pointRadius, this.pointRadius);
            }

            g2.setStroke(this.thickStroke);// dickere Linien

            Iterator<Point> iter = this.painted.iterator();
            g2.setColor(this.lineColor);
            while (iter.hasNext()) {
                Point first = iter.next();
                first = transformToPixel(first);
                Point second = iter.next();
                second = transformToPixel(second);
                // The radius / 2 offset moves each end to the dot centre, since fillOval places
                // dots by their top-left corner with diameter pointRadius.
                g2.drawLine((int) first.getX() + this.pointRadius / 2, (int) first.getY() + this.pointRadius / 2, (int) second.getX()
                        + this.pointRadius / 2, (int) second.getY() + this.pointRadius / 2);
            }
        }
        // The green solution is drawn even when hideLines is set.
        if (this.solutionDisplayed) {
            g2.setStroke(this.thinStroke);
            g2.setColor(Color.green);
            this.paintFigure(g2, this.points);
        }
        // Speicherbereich wieder freigeben
        g2.dispose();
    }

    private void paintFigure(Graphics2D g2, Point[] fig) {
        // Reads the last and first entries before anything else, so fig must hold at least one
        // point.
        Point first = transformToPixel(fig[fig.length - 1]);
        Point second = transformToPixel(fig[0]);
        // Out-of-range requests become a full solution and are stored back in partialSolution.
        if (this.partialSolution == 0 || this.partialSolution > fig.length)
            this.partialSolution = fig.length;
        // Ring marking the start point.
        g2.drawOval((int) (second.getX() - this.pointRadius / 2 - 1.0), (int) (second.getY() - this.pointRadius / 2 - 1.0), this.pointRadius * 2 + 2,
                this.pointRadius * 2 + 2);

        // Draws partialSolution - 1 segments: with 2 on a five-point figure only the segment from
        // point 0 to point 1 appears.
        for (int i = 0; i < this.partialSolution - 1; i++) {
            first = transformToPixel(fig[i]);
            second = transformToPixel(fig[i + 1]);

            g2.drawLine((int) first.getX() + this.pointRadius / 2, (int) first.getY() + this.pointRadius / 2, (int) second.getX() + this.pointRadius / 2,
                    (int) second.getY() + this.pointRadius / 2);
        }
        // Only a complete solution closes the loop; an open figure instead gets a second ring at
        // its end point.
        if (!this.open && this.partialSolution == fig.length) {
            first = transformToPixel(fig[fig.length - 1]);
            second = transformToPixel(fig[0]);
            g2.drawLine((int) first.getX() + this.pointRadius / 2, (int) first.getY() + this.pointRadius / 2, (int) second.getX() + this.pointRadius / 2,
                    (int) second.getY() + this.pointRadius / 2);
        } else if (this.open && this.partialSolution == fig.length) {
            first = transformToPixel(fig[fig.length - 1]);
            g2.drawOval((int) (first.getX() - this.pointRadius / 2 - 1.0), (int) (first.getY() - this.pointRadius / 2 - 1.0), this.pointRadius * 2 + 2,
                    this.pointRadius * 2 + 2);
        }
    }

    private void paintPoints(Graphics2D g2, Point[] fig, int radius, String[] pointLabels) {
        g2.setFont(this.font);
        for (int i = 0; i < fig.length; i++) {
            Point draw = transformToPixel(fig[i]);

            if (this.paintPoints)
                g2.fillOval((int) draw.getX(), (int) draw.getY(), radius, radius);
            // A missing array, one that is too short or a null entry throws here, and the catch
            // falls back to the one-based index as the label.
            try {
                if (this.paintLabels)
                    g2.drawString(pointLabels[i], (int) (draw.getX() + radius + 2.0), (int) (draw.getY() + radius + 2.0));
            } catch (Exception e) {
                if (this.paintLabels)
                    g2.drawString(i + 1 + "", (int) (draw.getX() + radius + 2.0), (int) (draw.getY() + radius + 2.0));
            }
        }
    }

    public void reset() {
        // Starts a new chain and hides the solution; the figure itself is kept.
        this.painted = new LinkedList<Point>();
        this.solutionDisplayed = false;
        this.mark = null;
        this.repaint();
    }

    private void setAbsolute() {
        // Uses the current width and height, so before the label has a size every point maps to
        // (0, 0).
        this.absolutePoints = new Point[this.points.length];
        for (int i = 0; i < this.points.length; i++) {
            this.absolutePoints[i] = transformToPixel(this.points[i]);
        }
    }

    /**
     * Pixel positions are refreshed here, but drawn segments stay as they are.
     */
    public void setFigure(Point[] points) {
        this.points = points;
        setAbsolute();
    }

    /**
     * Values below 1 are clamped to 1, as in the constructor.
     */
    public void setGrid(int grid) {
        if (grid < 1)
            this.grid = 1;
        else
            this.grid = grid;
    }

    public void setHideLines(boolean hideLines) {
        this.hideLines = hideLines;
    }

    public void setImage(Image image) {
        this.background = image;
    }

    public void setOpen(boolean open) {
        this.open = open;

    }

    public void setPaintLabels(boolean paintLabels) {
        this.paintLabels = paintLabels;

    }

    public void setPaintPoints(boolean paintPoints) {
        this.paintPoints = paintPoints;
    }

    public void setPointLabels(String[] pointLabels) {
        this.pointLabels = pointLabels;

    }

    /*
     * Pixelgenaue Position in absolute user Koordinaten umrechnen
     */
    private Point transformFromPixel(Point point) {
        // Divides by the pixel size of one grid cell and rounds with Math.rint: width 400, grid 10
        // and pixel 123 give 123 / 40 = 3.075, so 3.
        double x = point.getX() / ((double) this.getWidth() / this.grid);
        double y = point.getY() / ((double) this.getHeight() / this.grid);
        return new Point((int) Math.rint(x), (int) Math.rint(y));

    }

    /*
     * User Koordinaten in Pixelgenaue Position umrechnen
     */
    private Point transformToPixel(Point toTransform) {
        // Multiplies before dividing and truncates: grid point 3 with width 400 and grid 10 gives
        // 120; 7 with width 333 gives 233.1, so 233.
        double x = toTransform.getX() * this.getWidth() / this.grid;
        double y = toTransform.getY() * this.getHeight() / this.grid;
        return new Point((int) x, (int) y);
    }

    public int getPointRadius() {
        return this.pointRadius;
    }

    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    /**
     * @param alphaComposite the alphaComposite to set
     */
    public void setAlphaComposite(float alphaComposite) {
        this.alphaComposite = alphaComposite;
    }

    /**
     * @param thickStroke the thickStroke to set
     */
    public void setThickStroke(BasicStroke thickStroke) {
        this.thickStroke = thickStroke;
    }

    /**
     * @param thinStroke the thinStroke to set
     */
    public void setThinStroke(BasicStroke thinStroke) {
        this.thinStroke = thinStroke;
    }

    /**
     * @param lineColor the lineColor to set
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Gibt die Anzahl der Punkte in der Liste der gezeichneten Linien zurück
     */
    public int getPaintListSize() {
        // Counts endpoints, so it is twice the number of drawn segments.
        return this.painted.size();
    }

}
