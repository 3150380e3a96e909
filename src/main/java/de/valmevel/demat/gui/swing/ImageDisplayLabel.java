package de.valmevel.demat.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Random;
import java.util.zip.DataFormatException;

import javax.swing.JLabel;

/**
 * Komponente zur Darstellung der akkumulativen Streuung von Stimuli.
 * 
 */
public class ImageDisplayLabel extends JLabel
{

	/** serialVersionUID **/
	protected static final long serialVersionUID = 1L;

	/** Modus für das Streuverhalten. **/
	public final static int DEFAULT = 0, LINE = 1, ROW = 2;

	/** Objekt mit den Qualitätseinstellungen **/
	protected RenderingHints qualityHints;

	/** Bild das im Label angezeigt werden soll. **/
	protected Image image;

	/** Zahl der anzuzeigende Bilder. **/
	protected int num;

	/** Modus des Anzeigemodus. **/
	protected int mod;

	/** Farbe des Labels, wenn kein Bild angezeigt wird. **/
	protected Color color = Color.white;

	/** Startwert der Zufalls-Matrix, damit jedes Malen dieselbe Anordnung zeigt. **/
	private final long seed = System.nanoTime();

	/**
	 * Konstruktor zur Erzeugung einer Zufalls-Matrix.
	 * 
	 * @param number Anzahl der Bilder
	 */
	public ImageDisplayLabel(int number)
	{
		// A negative count is stored as 0, and paintComponent then only fills the label with its
		// colour.
		super();

		if (number < 0)
		{
			this.num = 0;
		}
		else
		{
			this.num = number;
		}
		setPaintQuality();
	}

	/**
	 * Konstruktor mit Angabe des Anzeigemodus.
	 * 
	 * @param number Anzahl der Bilder
	 * @param modus Modus: 0 - Zufalls-Matrix, 1 - Zeilen, 2 - Spalten
	 */
	public ImageDisplayLabel(int number, int modus)
	{
		super();

		if (number < 0)
		{
			this.num = 0;
		}
		else
		{
			this.num = number;
		}
		// The mode is stored unchecked, unlike setModus; any value other than LINE or ROW paints
		// the random matrix.
		this.mod = modus;
		setPaintQuality();
	}

	/**
	 * 
	 * Konstruktor ohne Angabe der Bildanzahl.
	 * 
	 */
	public ImageDisplayLabel()
	{
		super();

		this.num = 0;
		setPaintQuality();
	}

	/**
	 * Only resets state; the label shows the change after its next repaint.
	 */
	public void clear()
	{
		this.image = null;
		this.num = 0;
		this.mod = DEFAULT;
	}

	/**
	 * 
	 * Setzt das darzustellende Bild.
	 * 
	 * @param image Das darzustellende Bild.
	 * @throws DataFormatException deklariert, wird hier aber nicht geworfen.
	 */
	public void setImage(Image image) throws DataFormatException
	{
		this.image = image;
	}

	/**
	 * Setzt den Modus der Streuung.
	 * 
	 * @param modus Modus 0 - Zufallsstreuung, 1 - Zeilenstreuung, 2 - Spaltenstreuung
	 */
	public void setModus(int modus)
	{
		// An out-of-range mode falls back to DEFAULT, the random matrix.
		if (modus >= DEFAULT && modus <= ROW)
		{
			mod = modus;
		}
		else
		{
			mod = DEFAULT;
		}
	}

	/**
	 * Method to set the new Number of Images.
	 * 
	 * @param number Number of the images
	 * @throws DataFormatException declared, but not thrown here.
	 */
	public void setNumber(int number) throws DataFormatException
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
	 * Method to get the Label as Image.
	 * 
	 * @return the displayed Label as Image.
	 */
	public Image getLabelAsImage()
	{
		// createImage returns a new offscreen image of the label's size, and null while the label
		// is not displayable.
		return createImage(this.getWidth(), this.getHeight());
	}

	@Override
	/**
	 * Methode zum Malen der Komponenten
	 * @param g Graphics-Objekt, auf dem die Komponente gemalt werden soll
	 */
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// Works on a copy so the quality hints do not carry over into the caller's Graphics; the
		// copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHints(qualityHints);

		// A count of 0 always wins: the label is filled with color even when an image is set. With
		// a count above 0 and no image, only the plain label is painted.
		if (this.num == 0)
		{
			g2.setColor(color);
			g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		else if (image != null)
		{
			switch (this.mod)
			{
				case LINE:
					paintLines(g2);
				break;
				case ROW:
					paintRows(g2);
				break;
				default:
					paintRandomMatrix(g2);
			}
		}

		g2.dispose();
	}

	/**
	 * Returns the Label as Image and not as Graphics.
	 * 
	 * @return The Label with the painted Stimuli as Image.
	 */
	public BufferedImage getImage()
	{
		// BufferedImage rejects a zero width or height, so the label must already have a size.
		// Unlike paintComponent, the count is not checked here and the colour fill is never drawn.
		BufferedImage buffImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = buffImage.getGraphics();

		super.paintComponent(g);

		// g belongs to the buffer itself, so it is disposed here directly rather than through a
		// copy.
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHints(qualityHints);

		if (image != null)
		{
			switch (this.mod)
			{
				case LINE:
					paintLines(g2);
				break;
				case ROW:
					paintRows(g2);
				break;
				default:
					paintRandomMatrix(g2);
			}
		}

		g2.dispose();
		return buffImage;
	}

	/**
	 * Method to draw the Image at a special Position.
	 * 
	 * @param g2 Graphics of the Component
	 * @param leftUpCornerX X Position of the Image
	 * @param leftUpCornerY Y Position of the Image
	 */
	protected void drawImage(Graphics2D g2, int leftUpCornerX, int leftUpCornerY)
	{
		// Drawn at its natural size, with the label as observer so that an image still loading
		// triggers a repaint.
		g2.drawImage(this.image, leftUpCornerX, leftUpCornerY, this.image.getWidth(this), this.image.getHeight(this), this);
	}

	/**
	 * Methode zum Testen, ob das Bild nicht größer ist als das Label, weil es andernfalls nicht richtig angezeigt wird.
	 * 
	 * @throws DataFormatException Image is to big.
	 */
	@SuppressWarnings("unused")
	private void ImageSizeTest() throws DataFormatException
	{
		if (image != null && this.num >= 0)
		{
			int counter = 0, actwidth = 0, actheight = 0, mistake = 0;

			while (counter < this.num)
			{
				if (actwidth + this.image.getWidth(this) < this.getWidth() && actheight + this.image.getHeight(this) < this.getHeight())
				{
					actwidth += this.image.getWidth(this);
					counter++;
					mistake = 0; // nullt die Fehler-Anzahl, damit nur 2 Fehler - nacheinander - gewertet werden.
				}
				else
				{
					/*
					 * Fehler-Abfrage: Danach wird geprüft, ob die aktuelle Zeile ok ist oder - noch ein Fehler, dann muss das Bild zu groß sein.
					 */
					if (mistake >= 1)
					{
						throw new DataFormatException("Images too big for Label");
					}
					else
					{
						actwidth = 0;
						actheight += this.image.getHeight(this);
						mistake++;
					}
				}
			}
		}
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

	/**
	 * Paints the stimuli in horizontal lines.
	 * 
	 * @param g2 Graphics-Object of the JLabel
	 */
	private void paintLines(Graphics2D g2)
	{
		// Wenn alle Stimuli in eine Reihe passen, einfach nur diese zeichnen und fertig
		if (this.num * this.image.getWidth(this) <= this.getWidth())
		{
			if (this.num % 2 == 1) // ungerade Anzahl
			{
				drawUnEvenImageLine(g2, this.num, 0);
			}
			else
			{
				drawEvenImageLine(g2, this.num, 0);
			}
		}
		// Es passen nicht alle in eine Zeile, also müssen mehrere konstruiert werden.
		else
		{
			// The number of images per line is at least 1, so an image wider than the label is
			// still drawn. Example: width 500, image 120 gives max 4. With num 10 that makes lines
			// = 2 and rest = 2, drawn at heights 0, 120 and 240. Lines below the label's height
			// are clipped.
			int max = this.getWidth() / this.image.getWidth(this);
			if (max <= 0)
			{
				max = 1;
			}

			int lines = this.num / max;
			int rest = this.num % max;

			int height = 0;
			int counter = 0;

			if (max % 2 == 1)
			{
				for (; counter < lines; counter++)
				{
					this.drawUnEvenImageLine(g2, max, height);
					height += image.getHeight(this);
				}
			}
			else
			// Anzahl ist gerade
			{
				for (; counter < lines; counter++)
				{
					this.drawEvenImageLine(g2, max, height);
					height += image.getHeight(this);
				}
			}

			// A rest of 0 goes to drawEvenImageLine, whose loop then draws nothing.
			if (rest % 2 == 1)
			{
				this.drawUnEvenImageLine(g2, rest, height);
			}
			else
			{
				drawEvenImageLine(g2, rest, height);
			}
		}
	}

	/**
	 * Draws the image in a line, if the number of images is uneven.
	 * 
	 * @param g2 Graphics of the Component.
	 * @param number Number of images of this line, 0 means no image at all.
	 * @param height Height of the Line.
	 */
	private void drawUnEvenImageLine(Graphics2D g2, int number, int height)
	{
		// Requires an odd number: one image is centred and the others are added in left/right
		// pairs. The free width is split into number+1 equal gaps, and n is the step between left
		// edges. Example: width 500, image 100, number 3 gives freeSpace 200 and n 150, so the
		// images sit at x = 50, 200 and 350.
		int freeSpace = this.getWidth() - this.image.getWidth(this) * number;
		int n = freeSpace / (number + 1) + this.image.getWidth(this);
		int leftImageX = this.getWidth() / 2 - this.image.getWidth(this) / 2, rightImageX = leftImageX;

		this.drawImage(g2, leftImageX, height);

		for (int i = 1; i < number; i += 2)
		{
			leftImageX -= n;
			rightImageX += n;

			// Bild von links
			this.drawImage(g2, leftImageX, height);
			// Bild von rechts
			this.drawImage(g2, rightImageX, height);
		}
	}

	/**
	 * Draws the image in a line, if the number of images is even.
	 * 
	 * @param g2 Graphics of the Component.
	 * @param number Number of images of this line, 0 means no image at all.
	 * @param height Height of the Line.
	 */
	private void drawEvenImageLine(Graphics2D g2, int number, int height)
	{

		// Splits the free width into number+1 equal gaps, with a gap before the first image.
		// Example: width 500, image 100, number 2 gives n 100, so the images sit at x = 100 and
		// 300.
		int freeSpace = this.getWidth() - this.image.getWidth(this) * number;
		int n = freeSpace / (number + 1);

		int position = n;

		for (int i = 0; i < number; i++)
		{
			this.drawImage(g2, position, height);
			position = position + n + this.image.getWidth(this);
		}
	}

	/**
	 * Paints the stimuli in vertical rows.
	 * 
	 * @param g2 Graphics-Object of the JLabel
	 */
	private void paintRows(Graphics2D g2)
	{
		// Wenn alle Stimuli in eine Reihe passen, einfach nur diese zeichnen und fertig
		if (this.num * this.image.getHeight(this) <= this.getHeight())
		{
			if (this.num % 2 == 1) // ungerade Anzahl
			{
				this.drawUnEvenImageRow(g2, this.num, 0);
			}
			else
			{
				this.drawEvenImageRow(g2, this.num, 0);
			}
		}
		// Es passen nicht alle in eine Reihe, also müssen mehrere konstruiert werden.
		else
		{
			// This mirrors paintLines. Each full column takes max images, and the columns advance
			// to the right by one image width.
			int max = this.getHeight() / this.image.getHeight(this);
			if (max <= 0)
			{
				max = 1;
			}

			int rows = this.num / max;
			int rest = this.num % max;

			int width = 0;
			int counter = 0;

			if (max % 2 == 1)
			{
				for (; counter < rows; counter++)
				{
					this.drawUnEvenImageRow(g2, max, width);
					width += image.getWidth(this);
				}
			}
			else
			// Anzahl ist gerade
			{
				for (; counter < rows; counter++)
				{
					this.drawEvenImageRow(g2, max, width);
					width += image.getWidth(this);
				}
			}

			if (rest % 2 == 1)
			{
				this.drawUnEvenImageRow(g2, rest, width);
			}
			else
			{
				this.drawEvenImageRow(g2, rest, width);
			}
		}
	}

	/**
	 * Draws the image in a row, if the number of images is uneven.
	 * 
	 * @param g2 Graphics of the Component.
	 * @param number Number of images of this row, 0 means no image at all.
	 * @param width X position of the row.
	 */
	private void drawUnEvenImageRow(Graphics2D g2, int number, int width)
	{
		// This mirrors drawUnEvenImageLine vertically and likewise needs an odd number. Example:
		// height 500, image 100, number 3 puts the images at y = 50, 200 and 350.
		int freeSpace = this.getHeight() - this.image.getHeight(this) * number;
		int n = freeSpace / (number + 1) + this.image.getHeight(this);
		int upperImageY = this.getHeight() / 2 - this.image.getHeight(this) / 2, lowerImageY = upperImageY;

		// Bild in der Mitte
		this.drawImage(g2, width, upperImageY);

		for (int i = 1; i < number; i += 2)
		{
			upperImageY -= n;
			lowerImageY += n;

			// Bild von oben
			this.drawImage(g2, width, upperImageY);
			// Bild von unten.
			this.drawImage(g2, width, lowerImageY);
		}
	}

	/**
	 * Draws the image in a row, if the number of images is even.
	 * 
	 * @param g2 Graphics of the Component.
	 * @param number Number of images of this row, 0 means no image at all.
	 * @param width X position of the row.
	 */
	private void drawEvenImageRow(Graphics2D g2, int number, int width)
	{
		int freeSpace = this.getHeight() - this.image.getHeight(this) * number;
		int n = freeSpace / (number + 1);

		int position = n;

		for (int i = 0; i < number; i++)
		{
			this.drawImage(g2, width, position);
			position = position + n + this.image.getHeight(this);
		}
	}

	/**
	 * Method to set the Color of the Label, if needed.
	 * 
	 * @param color The new Color.
	 */
	public void setColor(Color color)
	{
		this.color = color;
	}

	private void paintRandomMatrix(Graphics2D g2)
	{
		// Uses the per-instance seed, so every repaint reproduces the same arrangement. A new
		// arrangement needs a new label.
		Random ran = new Random(seed);
		// Matrix in der gezählt wird, ob auf diesem Feld schon ein Bild liegt.
		// true =ja, false = nein
		boolean[][] distribution = new boolean[Math.max(1, this.getWidth() / image.getWidth(this))][Math.max(1, this.getHeight() / image.getHeight(this))];

		int n = 0, m = 0, counter = 0;
		for (int i = 0; i < this.num; i++)
		{
			n = (int) (ran.nextFloat() * (distribution.length));
			m = (int) (ran.nextFloat() * (distribution[0].length));

			// als Abfrage gegen eine Endlosschleife, wird davon ausgegangen, das
			// keine Anordnung länger dauern kann als 100*der Anzahl der Bilder
			if (counter > this.num * 100)
			{
				break;
			}

			// Überprüft ob die Zelle schon vergeben ist, wenn ja
			// wird diese Iteration nochmal wiederholt, andernfalls
			// wird sie gesetzt!
			if (distribution[n][m])
			{
				i--;
				counter++;
			}
			else
			{
				distribution[n][m] = true;
			}
		}

		// Matrix in der gemerkt wird, welche Bilder schon in Richtungen verschoben wurden.
		boolean[][] shiftedTo = new boolean[distribution.length][distribution[0].length];
		for (int i = 0; i < shiftedTo.length; i++)
		{
			for (int j = 0; j < shiftedTo[0].length; j++)
			{
				shiftedTo[i][j] = false;
			}
		}
		// Paintet die Matrix mit zufälliger leichter Veränderung der Verschiebung
		boolean[] shifts;
		int shiftfactor;

		for (int i = 0; i < distribution.length; i++)
		{
			for (int j = 0; j < distribution[0].length; j++)
			{
				if (distribution[i][j])
				{
					// An image may move towards a neighbour cell only if that cell is empty and no
					// other image has moved into it. This keeps two shifted images from landing in
					// the same cell.
					shifts = new boolean[4]; // Die Richtungen in denen ein Bild geshiftet werden kann
					// Überprüft, in welche der vier Richtungen das Bild noch
					// verschoben werden kann.
					if (i - 1 >= 0 && !distribution[i - 1][j] && !shiftedTo[i - 1][j])
					{
						shifts[0] = true;
					}
					if (j - 1 >= 0 && !distribution[i][j - 1] && !shiftedTo[i][j - 1])
					{
						shifts[1] = true;
					}
					if (i + 1 < distribution.length && !distribution[i + 1][j] && !shiftedTo[i + 1][j])
					{
						shifts[2] = true;
					}
					if (j + 1 < distribution[0].length && !distribution[i][j + 1] && !shiftedTo[i][j + 1])
					{
						shifts[3] = true;
					}

					// Auswahl der Richtung
					int direction = (int) (ran.nextFloat() * 4);
					// Überprüft ob in die gewählte Richtung verschoben werden darf.
					if (shifts[direction])
					{
						switch (direction)
						{
							case 0: // Bild nach links
								// The shift is less than one image width or height, so the image
								// never reaches past the neighbour cell.
								shiftfactor = (int) (ran.nextFloat() * this.image.getWidth(this));
								this.drawImage(g2, i * this.image.getWidth(this) - shiftfactor, j * this.image.getHeight(this));
								shiftedTo[i - 1][j] = true;
							break;
							case 1: // Bild nach oben
								shiftfactor = (int) (ran.nextFloat() * this.image.getHeight(this));
								this.drawImage(g2, i * this.image.getWidth(this), j * this.image.getHeight(this) - shiftfactor);
								shiftedTo[i][j - 1] = true;
							break;
							case 2: // Bild nach rechts
								shiftfactor = (int) (ran.nextFloat() * this.image.getWidth(this));
								this.drawImage(g2, i * this.image.getWidth(this) + shiftfactor, j * this.image.getHeight(this));
								shiftedTo[i + 1][j] = true;
							break;
							case 3: // Bild nach unten
								shiftfactor = (int) (ran.nextFloat() * this.image.getHeight(this));
								this.drawImage(g2, i * this.image.getWidth(this), j * this.image.getHeight(this) + shiftfactor);
								shiftedTo[i][j + 1] = true;
							break;
						}
					}
					else
					// Bild an der Originalposition zeichnen
					{
						this.drawImage(g2, i * this.image.getWidth(this), j * this.image.getHeight(this));
					}
				}
			}
		}
	}
}
