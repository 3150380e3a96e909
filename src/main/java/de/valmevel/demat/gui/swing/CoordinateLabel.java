package de.valmevel.demat.gui.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;

/**
 * This class describes a label which holds a figure on a grid and lets the
 * user draw the figure mirrored at a line in the middle of the grid.
 */
public class CoordinateLabel extends JLabel {

	/**
	 * Snap distance in pixels used by getSensitivePoint; lineThickness 1 gives 8, 2 gives 16.
	 */
	private static final long serialVersionUID = 3481062822987921918L;
	private final float sensitivity;

	/**
	 * Should you be able to select two points
	 */
	private boolean doubleSelect = true;
	private Point closeTo;
	private int middleLine; // 0..3: vertical,
							// diagonal-rising,horizontal,diagonal-falling
	public static final int VERTICAL = 0;
	public static final int DIAGONAL_RISING = 1;
	public static final int HORIZONTAL = 2;
	public static final int DIAGONAL_FALLING = 3;
	private BasicStroke thickStroke;
	private BasicStroke thinStroke;
	private RenderingHints qualityHints = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

	private Point[] figure;
	private int grid = 14;
	private Point[] solution;
	/**
	 * Every drawn line is stored as two consecutive points, start then end, so the list always
	 * grows and shrinks by two.
	 */
	private LinkedList<Point> painted = new LinkedList<Point>();
	private boolean solutionDisplayed;
	private Point mark;
	private Point oldMark;

	/**
	 * @param middleLine
	 *            orientation of the line in the middle of the grid
	 * @param grid
	 *            size of the grid
	 * @param figure
	 *            for the pattern which the label contains
	 * @param lineThickness
	 *            scale factor for the stroke widths and the snapping distance
	 */
	public CoordinateLabel(int middleLine, int grid, Point[] figure,
			int lineThickness) {
		// Out of range orientations fall back to VERTICAL, so calculateSolution always fills every
		// entry.
		if (middleLine < VERTICAL || middleLine > DIAGONAL_FALLING)
			middleLine = VERTICAL;

		this.sensitivity = lineThickness * 8.0f;
		this.thickStroke = new BasicStroke(lineThickness * 4, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
		this.thinStroke = new BasicStroke(lineThickness * 2, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
		this.middleLine = middleLine;
		this.figure = figure;
		this.grid = grid;
		qualityHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);

		// a class to handle mouse movement to determine, if we are close to
		// a interection point of the grid or rather a dead area of the
		// background, so that all other points in between the intersection
		// points of the grid are ignored for selection
		MouseMotionListener mouseMotionListener = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				if (isSensitive(e.getPoint())) {
					closeTo = getSensitivePoint(e.getPoint());
					repaint();
				} else {
					closeTo = null;
					repaint();
				}
			}
		};
		addMouseMotionListener(mouseMotionListener);

		// a class to handle mouse events which signal selection of the pattern
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// With a mark set, the first right click only drops it; with no mark, erase
				// removes the last line.
				if (e.getButton() == MouseEvent.BUTTON3) {
					oldMark = null;
					erase();
					repaint();
				} else if (e.getButton() == MouseEvent.BUTTON1) {
					if (isSensitive(e.getPoint())) {
						// The first click only sets the mark; the second click stores the line
						// from the mark to the click.
						if (mark == null) {
							mark = getSensitivePoint(e.getPoint());
							oldMark = new Point(mark.x, mark.y);
						} else {
							painted.add(mark);
							painted.add(getSensitivePoint(e.getPoint()));
							// Lines chain here: the end of the stored line becomes the start of
							// the next one.
							if (doubleSelect) {
								mark = getSensitivePoint(e.getPoint());
								oldMark = getSensitivePoint(e.getPoint());
							} else {
								oldMark = null;
								mark = null;
							}
						}
						repaint();
					}
				}
			}

			public void mouseExited(MouseEvent e) {
				closeTo = null;
				repaint();
			}
		};
		addMouseListener(mouseListener);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHints(qualityHints);
		g2.setColor(Color.BLACK);

		// draw the grid
		for (int i = 0; i < grid; i++) {
			// Multiplies before dividing so positions do not drift from truncating the cell width.
			int vertical = getWidth() * i;
			g2.drawLine((int) ((float) vertical / grid), 0, (int) ((float) vertical / grid),
					getHeight());
			int horizontal = getHeight() * i;
			g2.drawLine(0, (int) ((float) horizontal / grid), getWidth(),
					(int) ((float) horizontal / grid));
		}
		// Right and bottom borders are drawn at size - 1 because x = width and y = height lie
		// outside the component.
		g2.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
		g2.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);

		g2.setStroke(thickStroke);
		switch (middleLine) {
		case VERTICAL:
			g2.drawLine((int) (getWidth() / 2.0f), 0,
					(int) (getWidth() / 2.0f), getHeight());
			break;
		case DIAGONAL_RISING:
			g2.drawLine(0, getHeight(), getWidth(), 0);
			break;
		case HORIZONTAL:
			g2.drawLine(0, (int) (getHeight() / 2.0f), getWidth(),
					(int) (getHeight() / 2.0f));
			break;
		case DIAGONAL_FALLING:
			g2.drawLine(0, 0, getWidth(), getHeight());
			break;
		default:
			g2.drawLine((int) (getWidth() / 2.0f), 0,
					(int) (getWidth() / 2.0f), getHeight());
			break;
		}

		// a figure is drawn which is shown to the subject
		paintFigure(g2, figure);
		// Reads painted two points at a time, relying on the pairs kept by the mouse handler and
		// erase.
		Iterator<Point> iter = painted.iterator();
		g2.setColor(Color.blue);
		while (iter.hasNext()) {
			Point first = iter.next();
			Point second = iter.next();
			g2.drawLine((int) first.getX(), (int) first.getY(),
					(int) second.getX(), (int) second.getY());
		}
		g2.setStroke(thinStroke);
		if (solutionDisplayed) {
			g2.setColor(Color.red);
			paintFigure(g2, solution);
		}
		if (mark != null) {
			g2.setColor(Color.orange);
			// Circle diameter is 1/30 of the size and is offset by half of it, which centres it on
			// the point.
			g2.fillOval((int) (mark.getX() - getWidth() / 60.0f),
					(int) (mark.getY() - getHeight() / 60.0f),
					(int) (getWidth() / 30f), (int) (getHeight() / 30.0f));
		}
		if (closeTo != null) {
			g2.setColor(Color.blue);
			g2.drawOval((int) (closeTo.getX() - getWidth() / 60.0f),
					(int) (closeTo.getY() - getHeight() / 60.0f),
					(int) (getWidth() / 30.0f), (int) (getHeight() / 30.0f));
			if (oldMark != null) {
				g2.setColor(Color.blue);
				g2.drawLine((int) closeTo.getX(), (int) closeTo.getY(),
						(int) oldMark.getX(), (int) oldMark.getY());
			}
		}
		g2.dispose();
	}

	public void setLine(int line) {
		if (line >= VERTICAL && line <= DIAGONAL_FALLING) {
			middleLine = line;
		} else {
			middleLine = VERTICAL;
		}
		repaint();
	}

	public void setFigure(Point[] points) {
		figure = points;
		repaint();
	}

	public void setGrid(int grid) {
		this.grid = grid;
		repaint();
	}

	public void displaySolution() {
		if (solution == null || solution.length == 0) {
			calculateSolution();
		}
		solutionDisplayed = true;
		repaint();
	}

	public void erase() {
		if (mark == null && painted.size() > 1) {
			painted.remove(painted.size() - 1);
			painted.remove(painted.size() - 1);
			try {
				// Resumes drawing from the end of the remaining last line. With no lines left this
				// index is -1, the exception branch runs and everything is cleared.
				mark = painted.get(painted.size() - 1);
				oldMark = painted.get(painted.size() - 1);
			} catch (Exception ex) {
				mark = null;
				closeTo = null;
				oldMark = null;
			}
		} else {
			mark = null;
			closeTo = null;
		}
		repaint();
	}

	public void reset() {
		painted = new LinkedList<Point>();
		solutionDisplayed = false;
		solution = null;
		mark = null;
		oldMark = null;
		closeTo = null;
		repaint();
	}

	/**
	 * Checks wether the pattern established by the subject is the same as the
	 * solution.
	 * 
	 * @return true, if the lines drawn by the subject exactly connect the
	 *         corners with the same pattern
	 */
	public boolean isSolution() {
		// Once the solution has been shown, the check always passes.
		if (solutionDisplayed) {
			return true;
		}
		calculateSolution();
		// the painted figure should have at least as many lines as the
		// solution; a line has two points
		if (painted.size() / 2 < solution.length) {
			return false;
		}
		Point[] temp = new Point[painted.size()];
		temp = painted.toArray(temp);
		boolean[] covered = new boolean[solution.length];
		// Points are pixel positions; transformPoint turns each into grid indices before comparing
		// with the solution.
		for (int i = 0; i < temp.length - 1; i += 2) {
			Point first = transformPoint(temp[i]);
			Point second = transformPoint(temp[i + 1]);
			int j = 0;
			for (; j < solution.length; j++) {
				// we don't allow lines, which start and end at the same point
				if (first.equals(second)) {
					j++;
					break;
				}
				// the painted line matches an edge of the solution
				if ((solution[j].equals(first) && solution[(j + 1)
						% solution.length].equals(second))
						|| (solution[j].equals(second) && solution[(j + 1)
								% solution.length].equals(first))) {
					covered[j] = true;
					break;
				}
			}
			// A drawn line that matches no solution edge makes the whole answer wrong, even if
			// every edge is also covered.
			if (j == solution.length) {
				return false;
			}
			j = 0;
		}
		// every edge of the solution must be drawn
		for (int i = 0; i < covered.length; i++) {
			if (!covered[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calculates according to the current pattern of the key points and the
	 * middleLine, if the point is a valid point of the grid.
	 * 
	 * @param mouse
	 *            the point which shows the mouse position
	 * @return true, if a valid point is selected
	 */
	private boolean isSensitive(Point mouse) {
		float x = (float) mouse.getX();
		float y = (float) mouse.getY();

		/*
		 * check if the mouse pointer is in the valid region of the grit
		 * i.e. more or less _exactly_ on an intersection
		 */
		if (!(x % (getWidth() / (float) grid) <= 8.0f || x
				% (getWidth() / (float) grid) >= getWidth() / (float) grid
				- 8.0f)
				|| !(y % (getHeight() / (float) grid) <= 8.0f || y
						% (getHeight() / (float) grid) >= getHeight()
						/ (float) grid - 8.0f) || x > getWidth()
				|| y > getHeight()) {
			return false;
		}

		/*
		 * the mouse pointer is on an intersection. Now we have to check, if
		 * the intersection is on the allowed side of the middle line
		 */
		switch (middleLine) {
		case VERTICAL:
			if (x < getWidth() / 2.0f) {
				return false;
			} else {
				return true;
			}
		case DIAGONAL_RISING:
			// Allows the lower right triangle below the rising diagonal, where x + y is at least
			// (width + height) / 2.
			if (y + x < (getWidth() + getHeight()) / 2.0f) {
				return false;
			} else {
				return true;
			}
		case HORIZONTAL:
			if (y < getHeight() / 2.0f) {
				return false;
			} else {
				return true;
			}
		case DIAGONAL_FALLING:
			// Allows the upper right triangle, where y <= x.
			if (y > x) {
				return false;
			} else {
				return true;
			}
		default:
			return true;
		}
	}

	/**
	 * Calculates the point of the grit which is closest to (or equal with) the
	 * given mouse position.
	 * 
	 * @param mouse
	 *            the current position of the mouse
	 * @return the grid point close to the mouse position
	 */
	private Point getSensitivePoint(Point mouse) {
		int x = 0;
		int y = 0;
		// Rounds down to the previous grid line when the remainder is within sensitivity,
		// otherwise up to the next. With a 30-pixel cell and sensitivity 8, x=97 gives 90 and
		// x=118 gives 120.
		float x_difference = (((float) mouse.getX()) % (((float) getWidth()) / grid));
		if (x_difference <= sensitivity) {
			x = (int) (mouse.getX() - x_difference);
		} else {
			x = (int) (mouse.getX() + ((getWidth() / (float) grid) - x_difference));
		}
		float y_difference = ((float) mouse.getY()) % (getHeight() / (float) grid);
		if (y_difference <= sensitivity) {
			y = (int) (mouse.getY() - y_difference);
		} else {
			y = (int) (mouse.getY() + ((getHeight() / (float) grid) - y_difference));
		}
		return new Point(x, y);
	}

	/**
	 * Figure points are grid indices scaled to pixels; the closing edge from the last point back
	 * to the first makes the figure a closed polygon.
	 */
	private void paintFigure(Graphics2D g2, Point[] fig) {
		for (int i = 0; i < fig.length - 1; i++) {
			g2.drawLine((int) (fig[i].getX() * (getWidth() / (float) grid)),
					(int) (fig[i].getY() * (getHeight() / (float) grid)),
					(int) (fig[i + 1].getX() * (getWidth() / (float) grid)),
					(int) (fig[i + 1].getY() * (getHeight() / (float) grid)));
		}
		// Reads fig[0], so the figure needs at least one point.
		g2.drawLine((int) (fig[0].getX() * (getWidth() / (float) grid)),
				(int) (fig[0].getY() * (getHeight() / (float) grid)),
				(int) (fig[fig.length - 1].getX() * (getWidth() / (float) grid)),
				(int) (fig[fig.length - 1].getY() * (getHeight() / (float) grid)));
	}

	/**
	 * Mirrors the figure in grid units. With grid 14, the point (3,5) becomes (11,5) for VERTICAL,
	 * (9,11) for DIAGONAL_RISING, (3,9) for HORIZONTAL and (5,3) for DIAGONAL_FALLING.
	 */
	private void calculateSolution() {
		solution = new Point[figure.length];
		int x = 0;
		int y = 0;
		switch (middleLine) {
		case VERTICAL:
			for (int i = 0; i < figure.length; i++) {
				x = (int) figure[i].getX();
				y = (int) figure[i].getY();
				solution[i] = new Point(grid - x, y);
			}
			break;
		case DIAGONAL_RISING:
			for (int i = 0; i < figure.length; i++) {
				x = (int) figure[i].getX();
				y = (int) figure[i].getY();
				solution[i] = new Point(grid - y, grid - x);
			}
			break;
		case HORIZONTAL:
			for (int i = 0; i < figure.length; i++) {
				x = (int) figure[i].getX();
				y = (int) figure[i].getY();
				solution[i] = new Point(x, grid - y);
			}
			break;
		case DIAGONAL_FALLING:
			for (int i = 0; i < figure.length; i++) {
				x = (int) figure[i].getX();
				y = (int) figure[i].getY();
				solution[i] = new Point(y, x);
			}
			break;
		}
	}

	private Point transformPoint(Point point) {
		double x = point.getX() / (getWidth() / (float) grid);
		double y = point.getY() / (getHeight() / (float) grid);
		// Rounds to the nearest grid index, so a pixel snapped a little off a line still maps onto
		// it.
		return new Point((int) Math.rint(x), (int) Math.rint(y));
	}

	public int getPointListSize() {
		return painted.size();
	}

	/**
	 * solution stays null until displaySolution or isSolution has run, and reset sets it back to
	 * null.
	 */
	public int getSolutionSize() {
		return solution.length;
	}

	public void setDoubleSelect(boolean selection) {
		doubleSelect = selection;
	};
}
