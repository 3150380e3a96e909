/*
 * Builds a random maze by randomized depth-first search over a size×size grid and stores four wall
 * flags per cell. It also tracks a figure's cell and paints both. The constructor must call
 * setSize first, because that builds the wall array that paintComponent and move read without a
 * null check. The methods up, right, down and left all go through move, which only checks the
 * current cell's wall on that side. A right-click popup saves the rendered component as a PNG
 * file.
 */
package de.valmevel.demat.gui.games;

import de.valmevel.tools.file.FileDialog;
import de.valmevel.tools.media.ScreenImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Ein zufällig erzeugtes Labyrinth, durch das die Figur von oben (Start) nach unten (Ausgang) läuft.
 */
public class Maze extends JComponent {

    private static final long serialVersionUID = 1L;

    /** Wände: [Zeile][Spalte][0 oben, 1 rechts, 2 unten, 3 links] */
    private boolean[][][] wall;
    /**
     * Cells per side, default 10; the constructor passes this value to setSize so the first maze
     * is 10×10.
     */
    private int size = 10;
    /**
     * The start cell is in row 0 and the exit cell in row size-1; both columns are drawn
     * independently at random and may be equal.
     */
    private int startColumn, exitColumn;
    private int row, column;
    /**
     * First index into image, reset to 2 (front) by start; move does not change it.
     */
    private int direction = 2;
    /**
     * Second index into image, toggled between 0 and 1 on every successful step.
     */
    private int frame = 0;
    private BufferedImage[][] image;
    private BasicStroke stroke = new BasicStroke(4f);
    private final Random random = new Random();

    /**
     * @param width die Breite in Pixeln
     * @param height die Höhe in Pixeln
     * @param user der registrierte Benutzer, der beim Speichern des Bildes eingetragen wird
     */
    public Maze(int width, int height, final String user) {
        setPreferredSize(new Dimension(width, height));
        // Creates the maze and places the figure; without this call wall stays null.
        setSize(size);
        final JPopupMenu popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Bild speichern ...");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG-Bild", "png");
                Preferences prefs = Preferences.userNodeForPackage(Maze.class);
                String newFile = FileDialog.showFileSaveDialog(null, prefs.get("imagepath", ""), filter);
                // An empty result ends the action without saving.
                if (newFile.length() == 0) {
                    return;
                }
                // Appends ".png" only when the chosen name does not already end in "png".
                if (!newFile.endsWith("png")) {
                    newFile += ".png";
                }
                prefs.put("imagepath", newFile);
                try {
                    ScreenImage.createImage(Maze.this, newFile, user);
                } catch (IOException e1) {
                    JOptionPane.showMessageDialog(Maze.this, "Beim Speichern ist ein Fehler aufgetreten.", "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        popup.add(menuItem);
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent me) {
                // The popup opens on release of the right button at the pointer position.
                if (SwingUtilities.isRightMouseButton(me)) {
                    popup.show(me.getComponent(), me.getX(), me.getY());
                }
            }
        });
    }

    /**
     * Legt die Anzahl der Zellen je Seite fest und erzeugt ein neues Labyrinth.
     */
    public void setSize(int cells) {
        size = cells;
        // Every size change discards the old maze and the figure's position.
        mazestart();
    }

    /**
     * @return die Anzahl der Zellen je Seite
     */
    public int getsize() {
        return size;
    }

    public void setLineThickness(int thickness) {
        stroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        repaint();
    }

    /**
     * @param img die Bilder der Figur [Richtung][Schritt], Richtung 0 links, 1 rechts, 2 vorne, 3 hinten
     */
    public void setImage(BufferedImage[][] img) {
        image = img;
        repaint();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Erzeugt ein neues Labyrinth derselben Größe (Tiefensuche mit zufälliger Reihenfolge).
     */
    public void mazestart() {
        // Every wall starts closed; carving opens one pair per step.
        wall = new boolean[size][size][4];
        for (boolean[][] r : wall) for (boolean[] c : r) Arrays.fill(c, true);
        boolean[][] visited = new boolean[size][size];
        // Used as a stack whose top is the last element.
        ArrayList<int[]> stack = new ArrayList<int[]>();
        stack.add(new int[] {0, 0});
        visited[0][0] = true;
        // step[d] is the row/column offset toward wall side d, so d indexes both this table and
        // wall[r][c].
        int[][] step = {{-1, 0}, {0, 1}, {1, 0}, {0, -1}};
        while (!stack.isEmpty()) {
            // Peeks rather than pops: a cell stays on the stack until it has no unvisited
            // neighbour left.
            int[] cell = stack.get(stack.size() - 1);
            ArrayList<Integer> open = new ArrayList<Integer>();
            for (int d = 0; d < 4; d++) {
                int r = cell[0] + step[d][0], c = cell[1] + step[d][1];
                if (r >= 0 && r < size && c >= 0 && c < size && !visited[r][c]) open.add(d);
            }
            if (open.isEmpty()) {
                stack.remove(stack.size() - 1);
                continue;
            }
            Collections.shuffle(open, random);
            int d = open.get(0);
            int r = cell[0] + step[d][0], c = cell[1] + step[d][1];
            wall[cell[0]][cell[1]][d] = false;
            // Opens the matching side of the neighbour, (d+2)%4. For example, carving right (1)
            // from (0,0) opens side 1 of (0,0) and side 3 of (0,1). Each cell is joined once, so
            // the passages form a tree with exactly one path between any two cells.
            wall[r][c][(d + 2) % 4] = false;
            visited[r][c] = true;
            stack.add(new int[] {r, c});
        }
        // The columns are picked after carving, so any pair is connected by the tree.
        startColumn = random.nextInt(size);
        exitColumn = random.nextInt(size);
        start();
    }

    /**
     * Setzt die Figur an den Start desselben Labyrinths zurück.
     */
    public void start() {
        // Keeps the walls and columns; only the figure goes back.
        row = 0;
        column = startColumn;
        direction = 2;
        repaint();
    }

    public boolean up() {
        return move(0, -1, 0);
    }

    public boolean right() {
        return move(1, 0, 1);
    }

    public boolean down() {
        return move(2, 1, 0);
    }

    public boolean left() {
        return move(3, 0, -1);
    }

    /**
     * Bewegt die Figur um eine Zelle, wenn keine Wand im Weg ist.
     * @return true, wenn die Figur damit den Ausgang erreicht
     */
    private boolean move(int side, int dRow, int dColumn) {
        // No bounds check is needed because border sides are never carved. This includes the top
        // of the start cell, whose gap is only painted.
        if (wall[row][column][side]) {
            return false;
        }
        row += dRow;
        column += dColumn;
        frame = 1 - frame;
        repaint();
        // True only on landing on the exit cell; moves stay possible afterwards.
        return row == size - 1 && column == exitColumn;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // An inset equal to the truncated line width keeps thick outer walls inside the component.
        int margin = (int) stroke.getLineWidth();
        // Uses the shorter side, so the grid stays square. For example, 400×300 with width 4 and
        // size 10 gives (300-8)/10 = 29.2 px.
        double cell = (Math.min(getWidth(), getHeight()) - 2.0 * margin) / size;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setColor(new Color(255, 230, 120));
        g2.fillRect((int) (margin + startColumn * cell), margin, (int) cell, (int) cell);
        g2.setColor(new Color(120, 220, 120));
        g2.fillRect((int) (margin + exitColumn * cell), (int) (margin + (size - 1) * cell), (int) cell, (int) cell);
        g2.setColor(new Color(90, 60, 30));
        g2.setStroke(stroke);
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                // Each edge is derived from the same double formula, so neighbouring cells share
                // exact pixel lines.
                int x1 = (int) (margin + c * cell), y1 = (int) (margin + r * cell);
                int x2 = (int) (margin + (c + 1) * cell), y2 = (int) (margin + (r + 1) * cell);
                // Leaves the outer wall open above the start cell and below the exit cell.
                if (wall[r][c][0] && !(r == 0 && c == startColumn)) g2.drawLine(x1, y1, x2, y1);
                if (wall[r][c][1]) g2.drawLine(x2, y1, x2, y2);
                if (wall[r][c][2] && !(r == size - 1 && c == exitColumn)) g2.drawLine(x1, y2, x2, y2);
                if (wall[r][c][3]) g2.drawLine(x1, y1, x1, y2);
            }
        }
        // Nothing is drawn until setImage supplies at least a 4×2 array.
        if (image != null && image[direction][frame] != null) {
            // Insets the figure. For example, cell 29.2 and margin 4 give pad 3+2 = 5, so the
            // image is 29-10 = 19 px square.
            int pad = (int) (cell / 8) + margin / 2;
            g2.drawImage(image[direction][frame], (int) (margin + column * cell) + pad, (int) (margin + row * cell) + pad,
                    (int) cell - 2 * pad, (int) cell - 2 * pad, null);
        }
    }
}
